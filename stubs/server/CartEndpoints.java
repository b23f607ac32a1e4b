/*
 * Routes the app's cart, checkout and advance-order requests by method and path, and returns null
 * for any other request. Cart and checkout requests first resolve the cart through cart(), which
 * creates an empty one on first use and copies any storeId header onto it. Updates and coupon
 * changes only alter the stored lines and fields; view() recomputes prices, discount, tax,
 * delivery charge and tip from them on each answer. Submission builds the order from that view.
 * For cash it places the order at once; otherwise it parks the placing step in the payment area's
 * unpaidOrders under the transaction id.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cart's answers: the cart a user holds (by the cart id in the path, else by the userId
 * header, which gets a new numeric cart id), its lines as the app sends them (quantity 0 removes a line), the coupon applied to it,
 * the tip, order validation, the duplicate-order check, advance-order slots and order submission.
 * Names and prices come from the menu (menu-items.json, menu-toppings.json), discounts from the offers' rules (offers.json) and amounts
 * (cart-promos.json) or the items a coupon gives free (nextgen-cart.json promoItems), taxes, delivery charge and the tip
 * section from cart-config.json, store hours from cart-store-hours.json. Carts are the server's held carts (shared with the offers answers,
 * which read each line's price and quantity); placed orders join the server's orders.
 */
final class CartEndpoints implements StubServer.Area {

    private static final Pattern CART = Pattern.compile("/(?:agg/cart-service/ve1|cart-service/ve2)/cart(?:/([^/]*))?");
    private static final Pattern CART_ITEMS = Pattern.compile("/agg/cart-service/ve1/cart/([^/]*)/items");
    private static final Pattern CART_PROMO = Pattern.compile("/agg/cart-service/ve1/cart/([^/]*)/promo/([^/]*)");
    private static final Pattern STORE_SLOTS = Pattern.compile("/locator-service/ve[23]/stores/([^/]+)(?:/stations/[^/]+)?");

    private final Map<String, JsonObject> carts;
    private final Map<String, JsonObject> orders;
    private final MenuEndpoints menu;
    private final JsonArray toppings;
    private final JsonObject edv;
    private final JsonObject promos;
    /** The coupons that need an item and give items free: the next-gen cart's rules (nextgen-cart.json promoItems). */
    private final JsonObject promoItems;
    private final JsonArray offers;
    private final JsonObject config;
    private final JsonObject hours;
    private final JsonArray stores;
    private final AtomicInteger orderNumber = new AtomicInteger(5000);
    /** The payment area: the gateway step of an order paid otherwise than in cash. */
    private final PaymentEndpoints payments;

    CartEndpoints(Map<String, JsonObject> carts, Map<String, JsonObject> orders, PaymentEndpoints payments, MenuEndpoints menu) throws IOException {
        this.payments = payments;
        this.carts = carts;
        this.orders = orders;
        this.menu = menu;
        toppings = StubServer.load("menu-toppings.json").getAsJsonArray();
        edv = StubServer.load("menu-edv.json").getAsJsonObject().getAsJsonObject("edv49");
        promos = StubServer.load("cart-promos.json").getAsJsonObject();
        promoItems = StubServer.load("nextgen-cart.json").getAsJsonObject().getAsJsonObject("promoItems");
        offers = StubServer.load("offers.json").getAsJsonArray();
        config = StubServer.load("cart-config.json").getAsJsonObject();
        hours = StubServer.load("cart-store-hours.json").getAsJsonObject();
        stores = StubServer.load("stores.json").getAsJsonArray();
    }

    @Override
    public StubServer.Reply route(StubServer.Request r) {
        Matcher m;
        String p = r.path;
        if ((r.method.equals("PUT") || r.method.equals("POST")) && (m = CART_ITEMS.matcher(p)).matches()) return updateItems(r, m.group(1));
        if ((m = CART_PROMO.matcher(p)).matches()) {
            // The offers screen applies codes with includePartnerOffer and reads only the promo: its answer stays the server's.
            if (r.method.equals("PUT") && !r.query.containsKey("includePartnerOffer")) return applyPromo(r, m.group(1), m.group(2));
            if (r.method.equals("DELETE")) return removePromo(r, m.group(1));
            return null;
        }
        if (r.method.equals("GET") && (m = CART.matcher(p)).matches()) return StubServer.ok(view(cart(r, m.group(1))));
        if (r.is("POST", "/order-service/ve3/orders/validations")) return validate(r);
        if (r.is("POST", "/order-service/ve3/orders/checkDuplicateOrder")) return duplicateCheck(r);
        if (r.is("POST", "/order-service/ve5/orders/submit") || r.is("POST", "/order-service/ve4/orders/submit")) return submit(r);
        if (r.is("GET", "/locator-service/ve2/stores/advanceorder-time") || r.is("POST", "/locator-service/ve2/stores/advanceorder-time")) return advanceOrderTime(r);
        if (r.method.equals("GET") && "true".equals(r.query.get("timeSlots")) && (m = STORE_SLOTS.matcher(p)).matches()) return storeWithSlots(m.group(1));
        return null;
    }

    // ── The cart ──────────────────────────────────────────────────────────────

    /** The cart of the path's id, else of the userId header's user, else the guest's; made empty when new. */
    private JsonObject cart(StubServer.Request r, String id) {
        String key = id != null && !id.isEmpty() ? id : userCarts.computeIfAbsent("user:" + (r.header("userId") != null ? r.header("userId") : "guest"),
                u -> String.valueOf(cartNumber.incrementAndGet()));
        JsonObject cart = carts.computeIfAbsent(key, k -> {
            JsonObject c = new JsonObject();
            c.addProperty("cartId", k);
            c.add("items", new JsonArray());
            return c;
        });
        String storeId = r.header("storeId");
        if (storeId != null) cart.addProperty("storeId", storeId);
        return cart;
    }

    /** Sets the quantity of each line sent (0 removes it), the tip, the delivery type and the order time. */
    private StubServer.Reply updateItems(StubServer.Request r, String id) {
        JsonObject cart = cart(r, id);
        JsonObject body = r.json();
        if (body == null) return StubServer.error(400, "The cart could not be read", "Invalid cart");
        if (body.has("storeId")) cart.addProperty("storeId", StubServer.str(body, "storeId"));
        if (body.has("deliveryType")) cart.addProperty("deliveryType", StubServer.str(body, "deliveryType"));
        if (body.has("orderDateTimeInSec")) cart.addProperty("orderDateTimeInSec", StubServer.str(body, "orderDateTimeInSec"));
        // The tip comes as {"tip": {"tipAmount", "tipRemoved"}} (or a plain tipAmount).
        JsonObject tip = body.has("tip") && body.get("tip").isJsonObject() ? body.getAsJsonObject("tip") : body;
        if (tip.has("tipAmount")) {
            boolean removed = tip.has("tipRemoved") && tip.get("tipRemoved").getAsBoolean();
            StubServer.Reply refused = setTip(cart, removed ? "0" : StubServer.str(tip, "tipAmount"));
            if (refused != null) return refused;
        }
        if (body.has("items")) {
            JsonArray lines = cart.getAsJsonArray("items");
            for (JsonElement e : body.getAsJsonArray("items")) {
                JsonObject sent = e.getAsJsonObject();
                String itemId = StubServer.str(sent, "itemId");
                if (itemId == null && sent.has("product")) itemId = StubServer.str(sent.getAsJsonObject("product"), "id");
                int quantity = toInt(StubServer.str(sent, "quantity"), 1);
                JsonObject line = new JsonObject();
                line.addProperty("itemId", itemId);
                line.addProperty("dealId", StubServer.str(sent, "dealId"));
                line.addProperty("sizeId", StubServer.str(sent, "sizeId"));
                line.addProperty("crustId", StubServer.str(sent, "crustId"));
                line.add("addTopngs", sent.has("addTopngs") ? sent.get("addTopngs").deepCopy() : new JsonArray());
                // the app's key of the line (an EDV pick's names its pair), else one made of its options
                String key = StubServer.str(sent, "itemKey") != null && !StubServer.str(sent, "itemKey").isEmpty() ? StubServer.str(sent, "itemKey") : lineKey(line);
                JsonObject existing = null;
                for (JsonElement l : lines) {
                    if (key.equals(StubServer.str(l.getAsJsonObject(), "key"))) existing = l.getAsJsonObject();
                }
                if (quantity <= 0) {
                    if (existing != null) lines.remove(existing);
                    continue;
                }
                JsonObject item = menu.item(itemId);
                if (existing == null) {
                    existing = line;
                    existing.addProperty("key", key);
                    lines.add(existing);
                }
                existing.addProperty("name", item == null ? itemId : StubServer.str(item, "name"));
                existing.addProperty("price", unitPrice(item, line));
                existing.addProperty("quantity", quantity);
            }
        }
        return StubServer.ok(view(cart));
    }

    /** A tip of 0 removes it; any other amount must lie within the tip section's bounds. */
    private StubServer.Reply setTip(JsonObject cart, String amount) {
        double tip = toDouble(amount);
        JsonObject option = config.getAsJsonObject("tip").getAsJsonObject("tipMainLayout").getAsJsonObject("tipsAmountOption");
        JsonObject messages = option.getAsJsonObject("errorMsg");
        if (tip != 0 && tip < option.get("minTipAmount").getAsDouble()) {
            return StubServer.error(400, StubServer.str(messages, "minErrorMsg"), "Tip not added");
        }
        if (tip > option.get("maxTipAmount").getAsDouble()) {
            return StubServer.error(400, StubServer.str(messages, "maxErrorMsg"), "Tip not added");
        }
        cart.addProperty("tip", tip);
        return null;
    }

    /** Applies a coupon; a code the cart cannot take stays on the cart with the reason as its error. */
    private StubServer.Reply applyPromo(StubServer.Request r, String id, String code) {
        JsonObject cart = cart(r, id);
        cart.addProperty("promo", code);
        cart.addProperty("promoUser", r.header("userId"));
        return StubServer.ok(view(cart));
    }

    private StubServer.Reply removePromo(StubServer.Request r, String id) {
        JsonObject cart = cart(r, id);
        cart.remove("promo");
        return StubServer.ok(view(cart));
    }

    /** The cart as the app reads it (ServerCartItem): lines, totals, price rows, promo, tip section. */
    private JsonObject view(JsonObject cart) {
        String storeId = StubServer.str(cart, "storeId");
        JsonArray valid = new JsonArray();
        JsonArray invalid = new JsonArray();
        double subtotal = 0;
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = menu.item(StubServer.str(line, "itemId"));
            JsonObject product = product(line, item);
            if (item != null && !soldAt(item, storeId)) {
                invalid.add(product);
            } else {
                valid.add(product);
                subtotal += line.get("price").getAsDouble() * line.get("quantity").getAsInt();
            }
        }
        boolean delivery = !"P".equals(StubServer.str(cart, "deliveryType"));
        double freeAbove = config.get("freeDeliveryAbove").getAsDouble();
        double deliveryCharge = delivery && subtotal > 0 && subtotal < freeAbove ? config.get("deliveryCharge").getAsDouble() : 0;
        double tip = cart.has("tip") && valid.size() > 0 ? cart.get("tip").getAsDouble() : 0;

        JsonObject body = new JsonObject();
        double discount = 0;
        String code = StubServer.str(cart, "promo");
        if (code != null) {
            JsonObject promo = new JsonObject();
            promo.addProperty("promoCode", code);
            JsonObject offer = offer(code);
            String problem = promoProblem(offer, code, cart, subtotal);
            if (problem == null) {
                discount = discount(code, cart, subtotal);
                promo.addProperty("description", offer == null ? null : StubServer.str(offer, "description"));
                promo.addProperty("discount", money(discount));
                promo.add("paymentOptions", offer != null && offer.has("paymentOptions") ? offer.get("paymentOptions").deepCopy() : null);
            } else {
                promo.addProperty("discount", "0");
                promo.add("errors", errors(problem, "Coupon not applied"));
            }
            body.add("explicitPromo", promo);
        }
        double tax = Math.round((subtotal - discount) * config.get("taxPercentage").getAsDouble()) / 100.0;
        double net = subtotal - discount + tax + deliveryCharge + tip;

        body.addProperty("status", invalid.size() > 0 ? "PARTIAL" : "SUCCESS");
        body.addProperty("cartId", StubServer.str(cart, "cartId"));
        body.add("validItems", valid);
        if (invalid.size() > 0) body.add("invalidItems", invalid);
        body.addProperty("price", money(subtotal));
        body.addProperty("discount", money(discount));
        body.addProperty("taxAmount", money(tax));
        body.addProperty("netPrice", money(net));
        body.addProperty("strikePrice", money(net));
        body.addProperty("displayNetPrice", money(net));
        body.addProperty("displayPriceWithoutDiscount", money(net + discount));
        if (discount > 0) body.addProperty("cartSavingText", "You save " + money(discount) + " on this order");
        if (cart.has("orderDateTimeInSec")) body.addProperty("orderDateTimeInSec", StubServer.str(cart, "orderDateTimeInSec"));

        JsonArray rows = new JsonArray();
        rows.add(row("subTotal", "Sub Total", subtotal));
        if (discount > 0) rows.add(row("discount", "Discount", -discount));
        rows.add(row("tax", "Taxes", tax));
        if (delivery) rows.add(row("deliveryCharge", "Delivery Charge", deliveryCharge));
        if (tip > 0) rows.add(row("tip", "Delivery Tip", tip));
        rows.add(row("netPrice", "Grand Total", net));
        body.add("cartCalculations", rows);
        if (delivery && subtotal > 0 && subtotal < freeAbove) {
            JsonObject information = new JsonObject();
            information.addProperty("description", String.format(StubServer.str(config, "freeDeliveryMessage"), money(freeAbove - subtotal)));
            body.add("information", information);
        }
        JsonObject tipNow = new JsonObject();
        tipNow.addProperty("tipAmount", money(tip));
        body.add("tip", tipNow);
        body.add("tipsDTO", config.getAsJsonObject("tip").deepCopy());
        return body;
    }

    /** Why the code cannot be used on this cart, or null when it can. */
    private String promoProblem(JsonObject offer, String code, JsonObject cart, double subtotal) {
        if (promoItems.has(code)) return NextGenCartEndpoints.itemPromoProblem(promoItems.getAsJsonObject(code), cart);
        if (offer == null || !promos.has(offer.get("couponCode").getAsString())) return "The code " + code + " is not valid";
        String storeId = StubServer.str(cart, "storeId");
        JsonArray storeList = offer.getAsJsonArray("stores");
        if (storeId != null && storeList != null && storeList.size() > 0 && !contains(storeList, storeId)) {
            return "This code is not valid at your store";
        }
        if (offer.has("users") && !contains(offer.getAsJsonArray("users"), StubServer.str(cart, "promoUser"))) {
            return "This code is not valid for your account";
        }
        double min = offer.has("minOrderValue") ? offer.get("minOrderValue").getAsDouble() : 0;
        if (subtotal < min) return "Add items worth " + money(min - subtotal) + " more to use " + code;
        return null;
    }

    /** The discount of the cart's applied coupon on this subtotal, 0 when the cart cannot take it
     * (the next-gen cart's answer; the answer above takes the same two steps, keeping the problem it shows). */
    double promoDiscount(JsonObject cart, double subtotal) {
        String code = StubServer.str(cart, "promo");
        return code == null || promoProblem(offer(code), code, cart, subtotal) != null ? 0 : discount(code, cart, subtotal);
    }

    /** A coupon's amounts off the subtotal (cart-promos.json), or one of each item its rule gives free (promoItems) at the cart line's price. */
    private double discount(String code, JsonObject cart, double subtotal) {
        JsonObject amounts = null;
        for (Map.Entry<String, JsonElement> e : promos.entrySet()) {
            if (e.getKey().equalsIgnoreCase(code)) amounts = e.getValue().getAsJsonObject();
        }
        if (amounts == null) {
            if (!promoItems.has(code)) return 0;
            return Math.min(priceOfLinesNamed(cart, promoItems.getAsJsonObject(code).getAsJsonArray("free")), subtotal);
        }
        double d = amounts.has("discountPercentage") ? subtotal * amounts.get("discountPercentage").getAsDouble() / 100
                : amounts.get("discountAmount").getAsDouble();
        if (amounts.has("maxDiscount")) d = Math.min(d, amounts.get("maxDiscount").getAsDouble());
        return Math.min(d, subtotal);
    }

    private JsonObject product(JsonObject line, JsonObject item) {
        String itemId = StubServer.str(line, "itemId");
        JsonObject p = new JsonObject();
        p.addProperty("itemId", itemId);
        p.addProperty("dealId", StubServer.str(line, "dealId"));
        p.addProperty("itemKey", StubServer.str(line, "key"));
        JsonObject detail = new JsonObject();
        detail.addProperty("id", itemId);
        detail.addProperty("name", StubServer.str(line, "name"));
        if (item != null) {
            boolean nonVeg = item.get("productType").getAsInt() == 1;
            detail.addProperty("menuCode", StubServer.str(item, "code"));
            detail.addProperty("foodType", nonVeg ? "NON_VEG" : "VEG");
            for (String k : new String[]{"limitPerOrder", "limitExceedErrorMessage"}) {
                detail.addProperty(k, StubServer.str(item, k));
            }
            p.addProperty("productType", StubServer.str(item, "categoryName"));
            p.addProperty("nonVeg", nonVeg);
        }
        p.add("product", detail);
        JsonObject crust = MenuEndpoints.crust(item, StubServer.str(line, "crustId"));
        JsonObject size = option(crust, "sizes", StubServer.str(line, "sizeId"));
        if (size != null) {
            p.add("size", size);
            p.addProperty("selectedSizeId", StubServer.str(size, "id"));
        }
        if (crust != null) {
            p.add("crust", idName(crust));
            p.addProperty("selectedCrustId", StubServer.str(crust, "id"));
        }
        JsonArray toppings = new JsonArray();
        if (line.has("addTopngs")) {
            for (JsonElement t : line.getAsJsonArray("addTopngs")) {
                JsonObject topping = topping(t.getAsString());
                if (topping != null) toppings.add(idName(topping));
            }
        }
        if (toppings.size() > 0) p.add("addTopngs", toppings);
        double price = line.get("price").getAsDouble();
        int quantity = line.get("quantity").getAsInt();
        p.addProperty("quantity", String.valueOf(quantity));
        p.addProperty("pricePerQty", money(price));
        p.addProperty("totalPriceBeforeDiscount", money(price * quantity));
        p.addProperty("totalPriceAfterDiscount", money(price * quantity));
        return p;
    }

    private static JsonObject row(String key, String label, double value) {
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("label", label);
        row.addProperty("value", money(value));
        return row;
    }

    // ── Checkout ─────────────────────────────────────────────────────────────

    /** Why the user's cart cannot be ordered now (empty, store closed, unavailable items), or null. */
    private String orderProblem(JsonObject cart) {
        JsonObject view = view(cart);
        if (view.getAsJsonArray("validItems").size() == 0) return "Your cart is empty";
        if (view.has("invalidItems")) return "Some items in your cart are unavailable";
        JsonObject store = store(StubServer.str(cart, "storeId"));
        if (store != null && store.has("online") && store.get("online").getAsInt() == 0) return "The store is closed right now";
        return null;
    }

    private StubServer.Reply validate(StubServer.Request r) {
        JsonObject cart = cart(r, cartIdOf(r.json()));
        String problem = orderProblem(cart);
        if (problem != null) return StubServer.error(400, problem, "Cannot place order");
        JsonObject body = new JsonObject();
        body.addProperty("status", "SUCCESS");
        return StubServer.ok(body);
    }

    /** A duplicate is possible when the user placed an order with the same items within the configured minutes. */
    private StubServer.Reply duplicateCheck(StubServer.Request r) {
        JsonObject cart = cart(r, cartIdOf(r.json()));
        String userId = r.header("userId");
        long since = System.currentTimeMillis() - config.get("duplicateOrderMinutes").getAsLong() * 60_000L;
        String items = summary(cart).toString();
        JsonObject body = new JsonObject();
        body.addProperty("status", "SUCCESS");
        body.addProperty("duplicatePossibility", false);
        for (JsonObject o : orders.values()) {
            if (userId == null || !userId.equals(StubServer.str(o, "userId"))) continue;
            if (!o.has("orderTimeStamp") || o.get("orderTimeStamp").getAsLong() < since) continue;
            if (o.has("items") && items.equals(o.get("items").toString())) {
                body.addProperty("duplicatePossibility", true);
                body.addProperty("duplicateOrderMessage", StubServer.str(config, "duplicateOrderMessage"));
                JsonObject last = new JsonObject();
                last.addProperty("id", StubServer.str(o, "orderId"));
                body.add("lastOrderDetails", last);
            }
        }
        return StubServer.ok(body);
    }

    /**
     * Places the user's cart as an order with the chosen payment. Cash on delivery confirms the
     * order and empties the cart; any other payment answers the transaction to pay (the
     * gateway's part) and keeps the cart.
     */
    private StubServer.Reply submit(StubServer.Request r) {
        JsonObject request = r.json();
        if (request == null) return StubServer.error(400, "The order could not be read", "Invalid order");
        // the app sends the order (cart, store, address) under orderDetails, next to paymentDetails
        JsonObject details = request.has("orderDetails") && request.get("orderDetails").isJsonObject()
                ? request.getAsJsonObject("orderDetails") : request;
        JsonObject cart = cart(r, cartIdOf(details));
        if (details.has("store") && details.get("store").isJsonObject() && details.getAsJsonObject("store").has("id")) {
            cart.addProperty("storeId", StubServer.str(details.getAsJsonObject("store"), "id"));
        }
        String problem = orderProblem(cart);
        if (problem != null) return StubServer.error(400, problem, "Cannot place order");
        String paymentId = null;
        if (request.has("paymentDetails") && request.get("paymentDetails").isJsonObject()) {
            paymentId = StubServer.str(request.getAsJsonObject("paymentDetails"), "primaryPaymentId");
        }
        if (paymentId == null) return StubServer.error(400, "Please select a payment option", "No payment");
        JsonObject view = view(cart);
        int n = orderNumber.incrementAndGet();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "O" + n);
        order.addProperty("id", "H" + n);
        order.addProperty("userId", r.header("userId"));
        order.addProperty("storeId", StubServer.str(cart, "storeId"));
        order.addProperty("storeOrderId", StubServer.str(cart, "storeId") + "-" + n);
        order.addProperty("deliveryType", "P".equals(StubServer.str(cart, "deliveryType")) ? "P" : "D");
        order.addProperty("netPrice", view.get("netPrice").getAsDouble());
        order.addProperty("paymentId", paymentId);
        order.add("items", summary(cart));

        JsonObject confirm = new JsonObject();
        confirm.addProperty("orderTransactionId", "T" + n);
        JsonObject store = store(StubServer.str(cart, "storeId"));
        if (store != null) confirm.add("storeDetails", store.deepCopy());
        if (details.has("address")) confirm.add("address", details.get("address").deepCopy());
        confirm.add("cartResponse", view);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("confirmOrderBatchResponse", confirm);
        Runnable place = () -> {
            order.addProperty("orderTimeStamp", System.currentTimeMillis());
            orders.put(StubServer.str(order, "orderId"), order);
            cart.add("items", new JsonArray());
            cart.remove("promo");
            cart.remove("tip");
        };
        if ("CASH".equalsIgnoreCase(paymentId) || "COD".equalsIgnoreCase(paymentId)) {
            place.run();
            // cash is paid on delivery: the order is placed now and its payment stays unpaid
            JsonObject initiate = new JsonObject();
            initiate.addProperty("status", "success");
            initiate.addProperty("action", "THANKYOU");
            initiate.addProperty("orderTransactionId", "T" + n);
            initiate.addProperty("paymentId", paymentId);
            initiate.addProperty("paymentStatus", "UNPAID");
            body.add("initiateOrderPaymentResponse", initiate);
            payments.remember(r.header("userId"), paymentId, null);
        } else {
            // the gateway step the chosen payment takes (PaymentEndpoints.initiate); the order is placed once it is paid
            payments.unpaidOrders.put("T" + n, place);
            body.add("initiateOrderPaymentResponse", payments.initiate(r, "T" + n, request.getAsJsonObject("paymentDetails"), details, view.get("netPrice").getAsDouble()));
        }
        return StubServer.ok(body);
    }

    /** The name and quantity of each line, as the server's orders hold them. */
    private static JsonArray summary(JsonObject cart) {
        JsonArray items = new JsonArray();
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("name", StubServer.str(line, "name"));
            item.addProperty("quantity", line.get("quantity").getAsInt());
            items.add(item);
        }
        return items;
    }

    private static String cartIdOf(JsonObject body) {
        return body == null ? null : StubServer.str(body, "cartId");
    }

    // ── Advance order slots ──────────────────────────────────────────────────

    /** The slots of the storeId query's (else the body's, else the header's) store: one per day from now within its hours. */
    private StubServer.Reply advanceOrderTime(StubServer.Request r) {
        JsonObject request = r.json();
        String storeId = r.query.get("storeId") != null ? r.query.get("storeId")
                : request != null && request.has("storeId") ? StubServer.str(request, "storeId") : r.header("storeId");
        JsonObject store = store(storeId);
        if (store == null) return StubServer.error(404, "Store not found", "Store not found");
        JsonObject timing = new JsonObject();
        timing.add("storeDetails", store.deepCopy());
        timing.add("timeSlots", slots(storeId));
        JsonArray timings = new JsonArray();
        timings.add(timing);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("refreshCart", false);
        body.add("advanceStoreTimings", timings);
        return StubServer.ok(body);
    }

    private StubServer.Reply storeWithSlots(String storeId) {
        JsonObject store = store(storeId);
        if (store == null) return StubServer.error(404, "Store not found", "Store not found");
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", store.deepCopy());
        body.add("timeSlots", slots(storeId));
        body.addProperty("refreshCart", false);
        return StubServer.ok(body);
    }

    /** {data: [{day, startTime, endTime}]} in seconds: today from the next slot, then the following days whole. */
    private JsonObject slots(String storeId) {
        JsonObject h = hours.getAsJsonObject("stores").getAsJsonObject(storeId);
        JsonArray data = new JsonArray();
        if (h != null) {
            ZoneId zone = ZoneId.systemDefault();
            int slot = hours.get("slotMinutes").getAsInt();
            LocalDateTime now = LocalDateTime.now(zone);
            LocalTime open = LocalTime.parse(StubServer.str(h, "open"));
            LocalTime close = LocalTime.parse(StubServer.str(h, "close"));
            for (int d = 0; d <= hours.get("daysAhead").getAsInt(); d++) {
                LocalDate day = now.toLocalDate().plusDays(d);
                LocalDateTime start = day.atTime(open);
                LocalDateTime end = day.atTime(close);
                if (d == 0) {
                    LocalDateTime next = now.plusMinutes(slot - now.getMinute() % slot).withSecond(0).withNano(0);
                    if (next.isAfter(start)) start = next;
                }
                if (!start.isBefore(end)) continue;
                JsonObject s = new JsonObject();
                s.addProperty("day", d == 0 ? "Today" : d == 1 ? "Tomorrow" : day.getDayOfWeek().toString().substring(0, 1)
                        + day.getDayOfWeek().toString().substring(1).toLowerCase());
                s.addProperty("startTime", start.atZone(zone).toEpochSecond());
                s.addProperty("endTime", end.atZone(zone).toEpochSecond());
                data.add(s);
            }
        }
        JsonObject slots = new JsonObject();
        slots.add("data", data);
        return slots;
    }

    // ── Data ─────────────────────────────────────────────────────────────────

    private JsonObject topping(String id) {
        for (JsonElement e : toppings) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The chosen size's (else the item's) menu price, or for a pick of the EDV deal the deal's price
     * of its size (a side's: the deal's side price), plus the added toppings'; an unknown item costs 0.
     */
    private double unitPrice(JsonObject item, JsonObject line) {
        if (item == null) return 0;
        JsonObject size = option(MenuEndpoints.crust(item, StubServer.str(line, "crustId")), "sizes", StubServer.str(line, "sizeId"));
        double price = size != null && size.has("mrp") ? size.get("mrp").getAsDouble()
                : item.has("mrp") ? item.get("mrp").getAsDouble() : 0;
        if (StubServer.str(edv, "dealId").equals(StubServer.str(line, "dealId"))) {
            JsonElement dealPrice = size != null ? edv.getAsJsonObject("sizePrices").get(StubServer.str(size, "name")) : edv.get("sidePrice");
            if (dealPrice != null) price = dealPrice.getAsDouble();
        }
        for (JsonElement t : line.getAsJsonArray("addTopngs")) {
            JsonObject topping = topping(t.getAsString());
            if (topping != null) price += topping.get("price").getAsDouble();
        }
        return price;
    }

    /** The crust's size of this id (or its first one when none is chosen), as {id, name, mrp}. */
    private static JsonObject option(JsonObject item, String list, String id) {
        if (item == null || !item.has(list)) return null;
        JsonObject chosen = null;
        for (JsonElement e : item.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (chosen == null && id == null || o.get("id").getAsString().equals(id)) chosen = o;
        }
        if (chosen == null) return null;
        JsonObject v = idName(chosen);
        if (chosen.has("mrp")) v.add("mrp", chosen.get("mrp"));
        return v;
    }

    private static JsonObject idName(JsonObject o) {
        JsonObject v = new JsonObject();
        v.addProperty("id", StubServer.str(o, "id"));
        v.addProperty("name", StubServer.str(o, "name"));
        return v;
    }

    private static boolean soldAt(JsonObject item, String storeId) {
        JsonArray list = item.getAsJsonArray("stores");
        return storeId == null || list == null || list.size() == 0 || contains(list, storeId);
    }

    private JsonObject offer(String code) {
        for (JsonElement e : offers) {
            if (StubServer.str(e.getAsJsonObject(), "couponCode").equalsIgnoreCase(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject store(String id) {
        if (id == null) return null;
        for (JsonElement e : stores) {
            if (id.equals(StubServer.str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String lineKey(JsonObject line) {
        List<String> toppings = new ArrayList<>();
        for (JsonElement t : line.getAsJsonArray("addTopngs")) toppings.add(t.getAsString());
        java.util.Collections.sort(toppings);
        return StubServer.str(line, "itemId") + "|" + StubServer.str(line, "sizeId") + "|" + StubServer.str(line, "crustId") + "|" + toppings;
    }

    /** The unit prices of the cart's lines named in names, added up. */
    private static double priceOfLinesNamed(JsonObject cart, JsonArray names) {
        double price = 0;
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject line = e.getAsJsonObject();
            if (contains(names, StubServer.str(line, "name"))) price += line.get("price").getAsDouble();
        }
        return price;
    }

    private static JsonArray errors(String displayMsg, String header) {
        JsonObject e = new JsonObject();
        e.addProperty("displayMsg", displayMsg);
        e.addProperty("header", header);
        JsonArray list = new JsonArray();
        list.add(e);
        return list;
    }

    private static boolean contains(JsonArray array, String value) {
        if (value == null) return false;
        for (JsonElement e : array) {
            if (value.equalsIgnoreCase(e.getAsString())) return true;
        }
        return false;
    }

    /** Amounts as the app shows them: whole numbers without ".0", else two decimals. */
    private static String money(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.format(java.util.Locale.ROOT, "%.2f", r);
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ── Cart ids ────────────────────────────────────────

    /** The numeric id of each user's cart ("user:<id>" or "user:guest"), given when the app sends none. */
    private final Map<String, String> userCarts = new java.util.concurrent.ConcurrentHashMap<>();
    private final AtomicInteger cartNumber = new AtomicInteger(7000);
}
