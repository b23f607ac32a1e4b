package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The next-generation cart's answers, over the server's held carts (the same carts the offers and
 * cart answers read: lines of name, price and quantity, the applied promo): the cart's layout of
 * content modules (nextgen-cms.json), the cart as the next-generation screen reads it (lines with
 * their figures, the out-of-stock lines of the cart's store, totals, tip, wallet and loyalty from
 * nextgen-cart.json), changing a line's quantity, adding a cross-sell item, the cross-sell items (menu
 * items of menu-items.json, at their menu prices) not already in the cart, a dry run of a coupon (which cart items it needs), tagging a user to an exclusive
 * offer's campaign, reordering a held order
 * into a cart and a store's pick-up stations.
 */
final class NextGenCartEndpoints implements StubServer.Area {

    private static final Pattern CART = Pattern.compile("/cart-service/ve1/nextgen/cart/([^/]+)");
    private static final Pattern LINE = Pattern.compile("/cart-service/ve1/nextgen/cart/([^/]+)/items/(\\d+)");
    private static final Pattern ITEMS = Pattern.compile("/cart-service/ve1/nextgen/cart/([^/]+)/items");
    private static final Pattern CROSS_SELL = Pattern.compile("/cart-service/ve1/nextgen/cart/([^/]+)/cross-sell");
    private static final Pattern REORDER = Pattern.compile("/order-service/ve1/orders/([^/]+)/reorder");
    private static final Pattern STATIONS = Pattern.compile("/locator-service/ve1/stores/([^/]+)/pickup-stations");

    private final Map<String, JsonObject> carts;
    private final Map<String, JsonObject> orders;
    private final JsonObject cms;
    private final JsonObject config;
    private final MenuEndpoints menu;
    /** The classic cart's answers: their rule for the applied coupon's discount. */
    private final CartEndpoints classic;
    private final java.util.Set<String> tagged = java.util.concurrent.ConcurrentHashMap.newKeySet();

    NextGenCartEndpoints(Map<String, JsonObject> carts, Map<String, JsonObject> orders, MenuEndpoints menu, CartEndpoints classic) throws IOException {
        this.carts = carts;
        this.orders = orders;
        cms = StubServer.load("nextgen-cms.json").getAsJsonObject();
        config = StubServer.load("nextgen-cart.json").getAsJsonObject();
        this.menu = menu;
        this.classic = classic;
    }

    @Override
    public StubServer.Reply route(StubServer.Request r) {
        Matcher m;
        String p = r.path;
        if (r.is("GET", "/cart-service/ve1/cms/cart")) return modules(r);
        if (r.method.equals("GET") && (m = COMBINED_OFFERS.matcher(p)).matches()) return combinedOffers(r, m.group(1));
        if (r.method.equals("PUT") && r.query.containsKey("includePartnerOffer") && (m = CART_PROMO.matcher(p)).matches()) return applyItemPromo(m.group(1), m.group(2));
        if (r.is("POST", "/nxg-middleware/ext/cart/v1/promos") && "DRY_RUN".equals(r.query.get("mode"))) return dryRun(r);
        if (r.is("POST", "/nxg-middleware/ext/promo/v1/validateAndTag")) return tag(r);
        if (r.method.equals("PUT") && (m = LINE.matcher(p)).matches()) return setQuantity(r, m.group(1), Integer.parseInt(m.group(2)));
        if (r.method.equals("POST") && (m = ITEMS.matcher(p)).matches()) return addItem(r, m.group(1));
        if (r.method.equals("GET") && (m = CROSS_SELL.matcher(p)).matches()) return crossSell(m.group(1));
        if (r.method.equals("GET") && (m = CART.matcher(p)).matches()) return cart(r, m.group(1));
        if (r.method.equals("POST") && (m = REORDER.matcher(p)).matches()) return reorder(r, m.group(1));
        if (r.method.equals("GET") && (m = STATIONS.matcher(p)).matches()) return stations(m.group(1));
        return null;
    }

    /** The cart's modules; the fallback layout when asked; no wallet module for a guest (no userId header). */
    private StubServer.Reply modules(StubServer.Request r) {
        boolean fallback = "true".equals(r.query.get("fallback"));
        JsonArray out = new JsonArray();
        for (JsonElement e : cms.getAsJsonArray(fallback ? "fallbackModules" : "modules")) {
            JsonObject module = e.getAsJsonObject();
            String type = StubServer.str(module.getAsJsonObject("moduleProps"), "type");
            if ("MODULE_CART_WALLET".equals(type) && r.header("userId") == null) continue;
            out.add(module.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("modules", out);
        return StubServer.ok(body);
    }

    private StubServer.Reply cart(StubServer.Request r, String cartId) {
        JsonObject cart = carts.get(cartId);
        if (cart == null) return StubServer.error(404, "Your cart was not found", "Cart not found");
        return StubServer.ok(view(r, cartId, cart));
    }

    /** quantity 0 takes the line out of the cart. */
    private StubServer.Reply setQuantity(StubServer.Request r, String cartId, int index) {
        JsonObject cart = carts.get(cartId);
        if (cart == null) return StubServer.error(404, "Your cart was not found", "Cart not found");
        JsonArray items = cart.getAsJsonArray("items");
        Double quantity = r.number("quantity");
        if (index >= items.size() || quantity == null || quantity < 0) return StubServer.error(400, "This item cannot be changed", "Invalid quantity");
        if (quantity.intValue() == 0) items.remove(index);
        else items.get(index).getAsJsonObject().addProperty("quantity", quantity.intValue());
        return StubServer.ok(view(r, cartId, cart));
    }

    /** Adds one of a cross-sell item (by skuId) to the cart, or one more when it is there. */
    private StubServer.Reply addItem(StubServer.Request r, String cartId) {
        JsonObject cart = carts.get(cartId);
        JsonObject in = r.json();
        if (cart == null) return StubServer.error(404, "Your cart was not found", "Cart not found");
        JsonObject product = in == null ? null : crossSellProduct(StubServer.str(in, "skuId"));
        if (product == null) return StubServer.error(400, "This item is not available", "Item not available");
        JsonArray items = cart.getAsJsonArray("items");
        for (JsonElement e : items) {
            JsonObject line = e.getAsJsonObject();
            if (StubServer.str(product, "name").equals(StubServer.str(line, "name"))) {
                line.addProperty("quantity", line.get("quantity").getAsInt() + 1);
                return StubServer.ok(view(r, cartId, cart));
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("name", StubServer.str(product, "name"));
        line.addProperty("price", product.get("price").getAsDouble());
        line.addProperty("quantity", 1);
        line.addProperty("skuId", StubServer.str(product, "skuId"));
        line.addProperty("type", StubServer.str(product, "type"));
        items.add(line);
        return StubServer.ok(view(r, cartId, cart));
    }

    /** The cross-sell categories, each without the items already in the cart; empty categories left out. */
    private StubServer.Reply crossSell(String cartId) {
        JsonObject cart = carts.get(cartId);
        if (cart == null) return StubServer.error(404, "Your cart was not found", "Cart not found");
        JsonArray data = new JsonArray();
        for (JsonElement c : config.getAsJsonArray("crossSell")) {
            JsonArray products = new JsonArray();
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject p = crossSellProduct(e.getAsString());
                if (lineNamed(cart, StubServer.str(p, "name")) != null) continue;
                JsonObject product = new JsonObject();
                product.addProperty("skuId", StubServer.str(p, "skuId"));
                product.add("productMetadata", metadata(StubServer.str(p, "name"), StubServer.str(p, "type"), StubServer.str(p, "skuId")));
                JsonArray calculations = new JsonArray();
                calculations.add(figure("regular_price", p.get("price").getAsDouble()));
                product.add("calculations", calculations);
                products.add(product);
            }
            if (products.size() == 0) continue;
            JsonObject category = new JsonObject();
            category.addProperty("categoryId", StubServer.str(c.getAsJsonObject(), "categoryId"));
            category.addProperty("categoryLabel", StubServer.str(c.getAsJsonObject(), "categoryLabel"));
            category.add("products", products);
            data.add(category);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return StubServer.ok(body);
    }

    /**
     * Whether the coupon would apply to the cart: it applies when the cart holds one of the items it
     * needs (nextgen-cart.json promoItems); the answer lists the items it needs and those it gives free.
     */
    private StubServer.Reply dryRun(StubServer.Request r) {
        JsonObject in = r.json();
        JsonObject cart = in == null ? null : carts.get(StubServer.str(in, "cartId"));
        if (cart == null) return StubServer.error(404, "Your cart was not found", "Cart not found");
        String code = StubServer.str(in, "promoCode");
        JsonObject rule = code == null || !config.getAsJsonObject("promoItems").has(code) ? null : config.getAsJsonObject("promoItems").getAsJsonObject(code);
        if (rule == null) return StubServer.error(404, "The code " + code + " is not valid", "Invalid coupon");
        boolean applicable = false;
        JsonArray needed = new JsonArray();
        for (JsonElement e : rule.getAsJsonArray("needs")) {
            if (lineNamed(cart, e.getAsString()) != null) applicable = true;
            needed.add(applicableItem(e.getAsString()));
        }
        JsonArray free = new JsonArray();
        for (JsonElement e : rule.getAsJsonArray("free")) free.add(applicableItem(e.getAsString()));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("promoCode", code);
        body.addProperty("applicable", applicable);
        body.add("applicableItems", needed);
        body.add("freeItems", free);
        return StubServer.ok(body);
    }

    /** Tags the userId header's user to an exclusive campaign of nextgen-cart.json; a tagged user stays tagged. */
    private StubServer.Reply tag(StubServer.Request r) {
        JsonObject in = r.json();
        String campaign = in == null ? null : StubServer.str(in, "programCampaignId");
        boolean known = false;
        for (JsonElement e : config.getAsJsonArray("exclusiveCampaigns")) known |= e.getAsString().equals(campaign);
        if (!known) return StubServer.error(404, "This offer has ended", "Offer not found");
        if (r.header("userId") == null) return StubServer.error(401, "Log in to get this offer", "Not logged in");
        tagged.add(campaign + ":" + r.header("userId"));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        return StubServer.ok(body);
    }

    /** Puts a held order's items into the cart (cartId query; a new cart at the order's store when absent). */
    private StubServer.Reply reorder(StubServer.Request r, String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null) return StubServer.error(404, "This order was not found", "Order not found");
        String cartId = r.query.get("cartId") != null && !r.query.get("cartId").isEmpty() ? r.query.get("cartId") : "reorder-" + orderId;
        JsonObject cart = carts.computeIfAbsent(cartId, id -> {
            JsonObject c = new JsonObject();
            c.addProperty("cartId", id);
            c.addProperty("storeId", StubServer.str(order, "storeId"));
            c.add("items", new JsonArray());
            return c;
        });
        JsonArray orderItems = order.getAsJsonArray("items");
        int count = 0;
        for (JsonElement e : orderItems) count += e.getAsJsonObject().get("quantity").getAsInt();
        double share = count == 0 ? 0 : order.get("netPrice").getAsDouble() / count;
        for (JsonElement e : orderItems) {
            JsonObject item = e.getAsJsonObject();
            JsonObject line = lineNamed(cart, StubServer.str(item, "name"));
            int quantity = item.get("quantity").getAsInt();
            if (line != null) {
                line.addProperty("quantity", line.get("quantity").getAsInt() + quantity);
            } else {
                line = new JsonObject();
                line.addProperty("name", StubServer.str(item, "name"));
                line.addProperty("price", knownPrice(StubServer.str(item, "name"), share));
                line.addProperty("quantity", quantity);
                cart.getAsJsonArray("items").add(line);
            }
        }
        return StubServer.ok(view(r, cartId, cart));
    }

    private StubServer.Reply stations(String storeId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("pickUpStations")) {
            if (storeId.equals(StubServer.str(e.getAsJsonObject(), "storeId"))) out.add(e.deepCopy());
        }
        if (out.size() == 0) return StubServer.error(404, "This store has no pick-up points", "No pick-up points");
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("storeStationDetails", out);
        return StubServer.ok(body);
    }

    // ── The cart as the next-generation screen reads it ──────────────────────

    private JsonObject view(StubServer.Request r, String cartId, JsonObject cart) {
        String storeId = StubServer.str(cart, "storeId");
        JsonArray valid = new JsonArray();
        JsonArray invalid = new JsonArray();
        double subtotal = 0;
        int index = 0;
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            int quantity = item.get("quantity").getAsInt();
            double price = item.get("price").getAsDouble();
            JsonObject line = new JsonObject();
            // a line the app sent (the classic cart's call) is its menu item's, in the variant its key names
            String skuId = StubServer.str(item, "skuId") != null ? StubServer.str(item, "skuId")
                    : StubServer.str(item, "key") != null ? StubServer.str(item, "key") : "SKU-" + StubServer.str(item, "name").toUpperCase().replace(' ', '-');
            line.addProperty("skuId", skuId);
            line.addProperty("productId", StubServer.str(item, "itemId") != null ? StubServer.str(item, "itemId") : skuId);
            line.addProperty("quantity", quantity);
            line.addProperty("index", index++);
            line.addProperty("isNonVeg", StubServer.str(item, "name").toLowerCase().contains("pepperoni"));
            line.add("productMetadata", metadata(StubServer.str(item, "name"),
                    StubServer.str(item, "type") != null ? StubServer.str(item, "type") : guessType(StubServer.str(item, "name")), skuId));
            JsonArray figures = new JsonArray();
            figures.add(figure("regular_price", price * quantity));
            figures.add(figure("price_after_deductions", price * quantity));
            line.add("calculations", figures);
            if (outOfStock(storeId, StubServer.str(item, "name"))) {
                invalid.add(line);
            } else {
                valid.add(line);
                subtotal += price * quantity;
            }
        }
        double discount = classic.promoDiscount(cart, subtotal);
        double taxes = Math.round(subtotal * config.get("taxRate").getAsDouble());
        double delivery = valid.size() == 0 ? 0 : config.get("deliveryCharge").getAsDouble();
        JsonArray totals = new JsonArray();
        totals.add(figure("subtotal", subtotal));
        totals.add(figure("discount", discount));
        totals.add(figure("taxes_and_charges", taxes));
        totals.add(figure("delivery_charges", delivery));
        totals.add(figure("total_payable", Math.max(0, subtotal - discount + taxes + delivery)));

        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("cartId", cartId);
        body.addProperty("storeId", storeId);
        body.addProperty("promoCode", StubServer.str(cart, "promo"));
        body.add("validItems", valid);
        body.add("inValidItems", invalid);
        body.add("calculations", totals);
        JsonObject tips = new JsonObject();
        JsonObject tipConfig = config.getAsJsonObject("tips");
        tips.add("autoApply", tipConfig.get("autoApply"));
        JsonObject amounts = new JsonObject();
        amounts.add("amountOptions", tipConfig.get("amountOptions").deepCopy());
        JsonObject layout = new JsonObject();
        layout.add("tipsAmountOption", amounts);
        JsonObject metadata = new JsonObject();
        metadata.add("tipMainLayout", layout);
        tips.add("metadata", metadata);
        body.add("tips", tips);
        String userId = r.header("userId");
        for (JsonElement e : config.getAsJsonArray("wallets")) {
            JsonObject w = e.getAsJsonObject();
            if (userId != null && userId.equals(StubServer.str(w, "userId"))) {
                JsonObject wallet = w.deepCopy();
                wallet.remove("userId");
                wallet.addProperty("status", "SUCCESS");
                wallet.addProperty("selected", false);
                body.add("walletDetails", wallet);
            }
        }
        JsonObject loyalty = new JsonObject();
        loyalty.addProperty("earnablePoints", (int) (subtotal / 100) * config.getAsJsonObject("loyalty").get("pointsPer100").getAsInt());
        body.add("loyaltyDetails", loyalty);
        return body;
    }

    private boolean outOfStock(String storeId, String name) {
        for (JsonElement e : config.getAsJsonArray("outOfStock")) {
            JsonObject o = e.getAsJsonObject();
            if (StubServer.str(o, "storeId").equals(storeId) && StubServer.str(o, "name").equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.contains("bread") || n.contains("wedges")) return "SIDES";
        if (n.contains("cola")) return "BEVERAGE";
        return "PIZZA";
    }

    private static JsonObject metadata(String name, String type, String skuId) {
        JsonObject m = new JsonObject();
        m.addProperty("name", name);
        m.addProperty("type", type);
        m.addProperty("parentSkuId", skuId);
        return m;
    }

    private static JsonObject figure(String key, double value) {
        JsonObject f = new JsonObject();
        f.addProperty("key", key);
        f.addProperty("value", value % 1 == 0 ? String.valueOf((long) value) : String.valueOf(value));
        return f;
    }

    private static JsonObject applicableItem(String name) {
        JsonObject context = new JsonObject();
        context.addProperty("name", name);
        JsonObject item = new JsonObject();
        item.addProperty("skuId", "SKU-" + name.toUpperCase().replace(' ', '-'));
        item.add("itemContext", context);
        JsonObject wrapper = new JsonObject();
        wrapper.add("cartItem", item);
        return wrapper;
    }

    private static JsonObject lineNamed(JsonObject cart, String name) {
        for (JsonElement e : cart.getAsJsonArray("items")) {
            if (name != null && name.equalsIgnoreCase(StubServer.str(e.getAsJsonObject(), "name"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The cross-sell item of this menu id as {skuId, name, type, price}, else null. */
    private JsonObject crossSellProduct(String skuId) {
        if (skuId == null) return null;
        for (JsonElement c : config.getAsJsonArray("crossSell")) {
            if (!c.getAsJsonObject().getAsJsonArray("items").contains(new com.google.gson.JsonPrimitive(skuId))) continue;
            JsonObject item = menu.item(skuId);
            if (item == null) return null;
            JsonObject product = new JsonObject();
            product.addProperty("skuId", skuId);
            product.addProperty("name", StubServer.str(item, "name"));
            product.addProperty("type", guessType(StubServer.str(item, "name")));
            product.add("price", item.get("mrp"));
            return product;
        }
        return null;
    }

    /** The price a held cart or the cross-sell list gives the item, else fallback. */
    private double knownPrice(String name, double fallback) {
        for (JsonObject cart : carts.values()) {
            JsonObject line = lineNamed(cart, name);
            if (line != null && line.has("price")) return line.get("price").getAsDouble();
        }
        for (JsonElement c : config.getAsJsonArray("crossSell")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject p = crossSellProduct(e.getAsString());
                if (name.equalsIgnoreCase(StubServer.str(p, "name"))) return p.get("price").getAsDouble();
            }
        }
        return fallback;
    }

    // ── The coupons screen (next-gen coupons) ───────────────────────────────

    private static final Pattern COMBINED_OFFERS = Pattern.compile("/agg/cart-service/promo/([^/]+)/combinedOffers");
    private static final Pattern CART_PROMO = Pattern.compile("/agg/cart-service/ve1/cart/([^/]+)/promo/([^/]+)");
    private JsonArray offers;

    /**
     * The held cart's offers as the coupons screen reads them: the coupons (offers.json coupon,
     * personalised for the userId header's user, payment) valid at the cart's store, then the
     * coupons that need an item (promoItems), each with its code, texts, payment and terms link.
     */
    private StubServer.Reply combinedOffers(StubServer.Request r, String cartId) {
        JsonObject cart = carts.get(cartId);
        if (cart == null) return StubServer.error(404, "Your cart was not found", "Cart not found");
        try {
            if (offers == null) offers = StubServer.load("offers.json").getAsJsonArray();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        String storeId = StubServer.str(cart, "storeId");
        JsonArray data = new JsonArray();
        for (JsonElement e : offers) {
            JsonObject o = e.getAsJsonObject();
            String kind = StubServer.str(o, "kind");
            if (!"coupon".equals(kind) && !"personalized".equals(kind) && !"payment".equals(kind)) continue;
            boolean atStore = !o.has("stores") || o.getAsJsonArray("stores").size() == 0 || o.getAsJsonArray("stores").contains(new com.google.gson.JsonPrimitive(storeId == null ? "" : storeId));
            boolean forUser = !o.has("users") || (r.header("userId") != null && o.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(r.header("userId"))));
            if (!atStore || !forUser) continue;
            JsonObject offer = new JsonObject();
            for (String k : new String[]{"couponCode", "title", "description", "paymentId", "paymentMode", "paymentLabel", "paymentIcon"}) {
                if (o.has(k)) offer.add(k, o.get(k));
            }
            offer.add("tnc", tncLinks(r, StubServer.str(o, "couponCode")));
            data.add(wrap(offer));
        }
        for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("promoItems").entrySet()) {
            JsonObject rule = e.getValue().getAsJsonObject();
            JsonObject offer = new JsonObject();
            offer.addProperty("couponCode", e.getKey());
            offer.addProperty("title", "Free " + join(rule.getAsJsonArray("free"), ", "));
            offer.addProperty("description", "With " + join(rule.getAsJsonArray("needs"), " or "));
            data.add(wrap(offer));
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return StubServer.ok(body);
    }

    /**
     * The coupons screen applies a coupon that needs an item (promoItems) to a held cart when the
     * cart holds one of the items; otherwise the answer names them. Other codes are not answered here.
     */
    private StubServer.Reply applyItemPromo(String cartId, String code) {
        JsonObject rules = config.getAsJsonObject("promoItems");
        if (!rules.has(code)) return null;
        JsonObject cart = carts.get(cartId);
        if (cart == null) return StubServer.error(404, "Your cart was not found", "Cart not found");
        String problem = itemPromoProblem(rules.getAsJsonObject(code), cart);
        if (problem != null) return StubServer.error(400, problem, "Coupon not applicable");
        cart.addProperty("promo", code);
        JsonObject explicitPromo = new JsonObject();
        explicitPromo.addProperty("promoCode", code);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("explicitPromo", explicitPromo);
        return StubServer.ok(body);
    }

    private static JsonObject tncLinks(StubServer.Request r, String code) {
        JsonObject link = new JsonObject();
        link.addProperty("href", r.baseUrl() + "/promo-service/ve1/promo/" + code + "/tnc");
        JsonArray links = new JsonArray();
        links.add(link);
        JsonObject tnc = new JsonObject();
        tnc.add("links", links);
        return tnc;
    }

    private static JsonObject wrap(JsonObject offerData) {
        JsonObject offer = new JsonObject();
        offer.add("offerData", offerData);
        return offer;
    }

    /** Why the cart cannot take a coupon that needs an item (its promoItems rule), or null when it holds one of them. */
    static String itemPromoProblem(JsonObject rule, JsonObject cart) {
        JsonArray needs = rule.getAsJsonArray("needs");
        for (JsonElement e : needs) {
            if (lineNamed(cart, e.getAsString()) != null) return null;
        }
        return "This coupon needs: " + join(needs, ", ");
    }

    private static String join(JsonArray names, String separator) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : names) out.append(out.length() == 0 ? "" : separator).append(e.getAsString());
        return out.toString();
    }
}
