package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) answering the
 * paths of the Constants URLs that the start, the home screen, the drawer and the offers screen
 * call. Answers are computed from the request, the JSON files in stubs/server/data/ and the state
 * held in memory (orders, carts with their applied promo, loyalty enrollments).
 *
 * Data folder: the "stub.data.dir" system property, else stubs/server/data under the working
 * directory, else server/data/ on the class path.
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";

    private final HttpServer http;
    private final ExecutorService executor;
    private final long startedAt = System.currentTimeMillis();

    // Data files
    private final JsonObject appConfig;
    private final JsonArray stores;
    private final JsonObject widgets;
    private final JsonArray leftMenu;
    private final JsonArray alerts;
    private final JsonArray offers;
    private final JsonObject languages;
    private final JsonArray loyaltyPrograms;

    // In-memory state
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> carts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> loyalty = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        appConfig = load("app-config.json").getAsJsonObject();
        stores = load("stores.json").getAsJsonArray();
        widgets = load("widgets.json").getAsJsonObject();
        leftMenu = load("left-menu.json").getAsJsonArray();
        alerts = load("alerts.json").getAsJsonArray();
        offers = load("offers.json").getAsJsonArray();
        languages = load("languages.json").getAsJsonObject();
        JsonObject loyaltyFile = load("loyalty.json").getAsJsonObject();
        loyaltyPrograms = loyaltyFile.getAsJsonArray("programs");
        for (JsonElement m : loyaltyFile.getAsJsonArray("members")) {
            loyalty.put(str(m.getAsJsonObject(), "userId"), m.getAsJsonObject());
        }
        for (JsonElement c : load("carts.json").getAsJsonArray()) {
            carts.put(str(c.getAsJsonObject(), "cartId"), c.getAsJsonObject());
        }
        // Seed orders are placed "minutesAgo" before the server started.
        for (JsonElement o : load("orders.json").getAsJsonArray()) {
            JsonObject order = o.getAsJsonObject().deepCopy();
            order.addProperty("orderTimeStamp", startedAt - order.get("minutesAgo").getAsLong() * 60_000L);
            order.remove("minutesAgo");
            orders.put(str(order, "orderId"), order);
        }
        areas.add(location = new LocationEndpoints());
        areas.add(new LoginEndpoints());
        areas.add(new TrackingEndpoints(orders, this::stage, this::orderSummary));
        areas.add(new FeedbackEndpoints());
        areas.add(new PushEndpoints());
        PaymentEndpoints payments = new PaymentEndpoints(carts);
        areas.add(payments);
        MenuEndpoints menu = new MenuEndpoints();
        CartEndpoints cartAnswers = new CartEndpoints(carts, orders, payments, menu);
        areas.add(cartAnswers);
        areas.add(new NextGenCartEndpoints(carts, orders, menu, cartAnswers));
        areas.add(menu);
        // one request at a time: the held carts and orders are shared JSON that the answers change
        executor = Executors.newSingleThreadExecutor();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 picks a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = start(port);
        System.out.println("Stub server on http://localhost:" + server.getPort());
    }

    // ── Routing ────────────────────────────────────────────────────────────────

    private static final Pattern STORE_BY_ID = Pattern.compile("/locator-service/ve[23]/stores/([^/]+)");
    private static final Pattern TRACKER = Pattern.compile("/tracker-service/ve2/orders/([^/]*)");
    private static final Pattern LEFTNAV_OFFERS = Pattern.compile("/agg/ve1/leftnav/store/([^/]*)/offers");
    private static final Pattern LEFTNAV_CART_OFFERS = Pattern.compile("/agg/ve1/leftnav/store/([^/]*)/cart/offers");
    private static final Pattern CART_OFFERS = Pattern.compile("/agg/ve1/cart-service/cart/([^/]*)/offers");
    private static final Pattern CART_PROMO = Pattern.compile("/agg/cart-service/ve1/cart/([^/]*)/promo/([^/]*)");
    private static final Pattern PROMO_TNC = Pattern.compile("/promo-service/ve1/promo/([^/]+)/tnc");
    private static final Pattern WELCOME_OFFER = Pattern.compile("/agg/cart-service/ve1/cart/([^/]*)/welcome-offer");
    private static final Pattern LANGUAGE_FILE = Pattern.compile("/mobile/language/([^/]+)");

    private void handle(HttpExchange ex) throws IOException {
        Request req = new Request(ex);
        Reply reply;
        try {
            reply = route(req);
        } catch (Exception e) {
            reply = error(500, "Something went wrong", "Server error");
        }
        byte[] body = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // No kept-alive connections: a client must not reuse one across a restart of the server.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(reply.code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answers of one area of the app (login, addresses, cart …), kept beside this class. */
    interface Area {
        /** The answer to r, or null when r is not one of this area's paths. */
        Reply route(Request r) throws IOException;
    }

    /** Areas asked in turn before the paths answered here. */
    private final java.util.List<Area> areas = new java.util.ArrayList<>();
    private LocationEndpoints location;

    private Reply route(Request r) throws IOException {
        for (Area area : areas) {
            Reply reply = area.route(r);
            if (reply != null) return reply;
        }
        String p = r.path;
        Matcher m;
        if (r.is("GET", "/api/ve1/app-config")) return appConfig();
        if (r.is("GET", "/locator-service/ve3/nearest-store")) return nearestStore(r);
        if (r.is("GET", "/locator-service/ve2/stores")) return storeList(r);
        if (r.method.equals("GET") && (m = STORE_BY_ID.matcher(p)).matches()) return storeById(m.group(1));
        if (r.is("GET", "/jfl-discovery-service/ve1/api/public/sites/v1/getWidgetStaticData")
                || r.is("GET", "/jfl-discovery-service/ve1/api/public/sites/v1/load-data-mobile")) return homeWidgets(r);
        if (r.is("GET", "/mobile/leftMenu/data")) return leftMenu(r);
        if (r.is("GET", "/mobile/language/languages.json")) return languageList();
        if (r.method.equals("GET") && (m = LANGUAGE_FILE.matcher(p)).matches()) return languageFile(m.group(1));
        if (r.is("GET", "/alert-service/ve1/alerts")) return alerts(r);
        if (r.is("GET", "/customer-service/ve1/loyalty/user")) return loyaltyUser(r);
        if (r.is("POST", "/customer-service/ve1/loyalty/register")) return loyaltyRegister(r);
        if (r.is("GET", "/order-service/ve3/orders") && "true".equals(r.query.get("active_orders"))) return activeOrders(r);
        if (r.is("POST", "/tracker-service/ve3/orders/sendusertrackerstatus")) return userTrackerStatus(r);
        if (r.method.equals("GET") && (m = TRACKER.matcher(p)).matches()) return trackOrder(m.group(1));
        if (r.is("GET", "/order-service/ve1/orders/tracker/trackOnMap")) return trackOnMap(r);
        if (r.method.equals("GET") && (m = LEFTNAV_CART_OFFERS.matcher(p)).matches()) return paymentAndDealOffers(r, m.group(1));
        if (r.method.equals("GET") && (m = LEFTNAV_OFFERS.matcher(p)).matches()) return storeOffers(r, m.group(1));
        if (r.method.equals("GET") && (m = CART_OFFERS.matcher(p)).matches()) return cartOffers(r, m.group(1));
        if (r.method.equals("PUT") && (m = CART_PROMO.matcher(p)).matches()) return applyPromo(r, m.group(1), m.group(2));
        if (r.method.equals("GET") && (m = WELCOME_OFFER.matcher(p)).matches()) return welcomeOffer(r, m.group(1));
        if (r.method.equals("GET") && (m = PROMO_TNC.matcher(p)).matches()) return promoTnc(m.group(1));
        return error(404, "No such endpoint: " + r.method + " " + p, "Not found");
    }

    // ── Config and stores ──────────────────────────────────────────────────────

    private Reply appConfig() {
        JsonObject body = appConfig.deepCopy();
        body.addProperty("status", "success");
        return ok(body);
    }

    /** The closest store whose delivery radius covers the point. */
    private Reply nearestStore(Request r) {
        Double lat = r.number("latitude", "lat");
        Double lng = r.number("longitude", "long", "lng");
        if (lat == null || lng == null) return error(400, "Latitude and longitude are needed", "Location missing");
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : stores) {
            JsonObject s = e.getAsJsonObject();
            double km = distanceKm(lat, lng, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble());
            if (km <= s.get("deliveryRadiusKm").getAsDouble() && km < bestKm) {
                best = s;
                bestKm = km;
            }
        }
        if (best == null) return error(404, "We do not deliver to this location yet", "Out of delivery area");
        JsonObject body = success();
        body.add("data", best.deepCopy());
        body.getAsJsonObject("data").add("addressComponent", location.addressComponent(lat, lng));
        return ok(body);
    }

    private Reply storeList(Request r) {
        String city = r.query.get("city");
        JsonArray data = new JsonArray();
        for (JsonElement e : stores) {
            if (city == null || city.equalsIgnoreCase(str(e.getAsJsonObject(), "city"))) data.add(e.deepCopy());
        }
        JsonObject body = success();
        body.add("data", data);
        return ok(body);
    }

    private Reply storeById(String id) {
        JsonObject s = store(id);
        if (s == null) return error(404, "Store " + id + " was not found", "Store not found");
        JsonObject body = success();
        body.add("data", s.deepCopy());
        return ok(body);
    }

    // ── Home content, drawer, language, alerts ─────────────────────────────────

    /**
     * The home widgets for the store in "site": widgets limited to some cities show only for a
     * store in one of them; login-only widgets only with a userId header; the track-order widget
     * only while that user has an order under way.
     */
    private Reply homeWidgets(Request r) {
        JsonObject s = store(r.query.get("site"));
        String city = s == null ? null : str(s, "city");
        String userId = r.header("userId");
        JsonArray list = new JsonArray();
        for (JsonElement e : widgets.getAsJsonArray("widgets")) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            if (w.has("cities") && (city == null || !contains(w.getAsJsonArray("cities"), city))) continue;
            if (bool(w, "loginOnly") && userId == null) continue;
            if ("trackorder".equals(str(w, "type")) && activeOrdersOf(userId).size() == 0) continue;
            w.remove("cities");
            w.remove("loginOnly");
            list.add(w);
        }
        JsonObject data = new JsonObject();
        data.add("widgets", list);
        data.add("theme", widgets.get("theme").deepCopy());
        JsonObject body = success();
        body.add("data", data);
        return ok(body);
    }

    /** Left menu items; login-only ones only with a userId header. */
    private Reply leftMenu(Request r) {
        boolean loggedIn = r.header("userId") != null;
        JsonArray data = new JsonArray();
        for (JsonElement e : leftMenu) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (bool(item, "loginOnly") && !loggedIn) continue;
            item.remove("loginOnly");
            data.add(item);
        }
        JsonObject body = success();
        body.add("data", data);
        return ok(body);
    }

    private Reply languageList() {
        JsonObject body = success();
        body.add("data", languages.get("languages").deepCopy());
        return ok(body);
    }

    /** The language file of a code ("bn" or "bn.json"). */
    private Reply languageFile(String name) {
        String code = name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
        JsonObject files = languages.getAsJsonObject("files");
        if (!files.has(code)) return error(404, "No language file for " + code, "Language not found");
        JsonObject body = success();
        body.add("data", files.get(code).deepCopy());
        return ok(body);
    }

    /**
     * The alerts live now, per screen (the first one per screen wins). An alert limited to cities
     * shows only when the storeId header names a store in one of them.
     */
    private Reply alerts(Request r) {
        JsonObject s = store(r.header("storeId"));
        String city = s == null ? null : str(s, "city");
        String now = new SimpleDateFormat(ISO, Locale.ENGLISH).format(new Date());
        JsonObject body = success();
        for (JsonElement e : alerts) {
            JsonObject a = e.getAsJsonObject();
            if (now.compareTo(str(a, "from")) < 0 || now.compareTo(str(a, "to")) > 0) continue;
            if (a.has("cities") && (city == null || !contains(a.getAsJsonArray("cities"), city))) continue;
            String screen = str(a, "screen");
            if (body.has(screen)) continue;
            JsonObject alert = new JsonObject();
            alert.addProperty("alertMessage", str(a, "alertMessage"));
            body.add(screen, alert);
        }
        return ok(body);
    }

    // ── Loyalty ────────────────────────────────────────────────────────────────

    /** The enrollment of the userId header's user; not enrolled yet reads as ENABLED, no card. */
    private Reply loyaltyUser(Request r) {
        String userId = r.header("userId");
        if (userId == null) return error(401, "Please log in to see your rewards", "Not logged in");
        JsonObject member = loyalty.get(userId);
        JsonObject body = success();
        body.addProperty("loyaltyCardCode", member == null ? "" : str(member, "loyaltyCardCode"));
        body.addProperty("enrollmentStatus", member == null ? "ENABLED" : str(member, "enrollmentStatus"));
        return ok(body);
    }

    /** Enrolls the user into the body's loyaltyCardCode, if it is a known programme. */
    private Reply loyaltyRegister(Request r) {
        String userId = r.header("userId");
        if (userId == null) return error(401, "Please log in to join rewards", "Not logged in");
        JsonObject in = r.json();
        String code = in == null ? null : str(in, "loyaltyCardCode");
        if (code == null || !contains(loyaltyPrograms, code)) return error(400, "Unknown rewards programme", "Enrollment failed");
        JsonObject member = new JsonObject();
        member.addProperty("userId", userId);
        member.addProperty("loyaltyCardCode", code);
        member.addProperty("enrollmentStatus", "ENROLLED");
        loyalty.put(userId, member);
        JsonObject body = success();
        body.addProperty("loyaltyCardCode", code);
        body.addProperty("enrollmentStatus", "ENROLLED");
        return ok(body);
    }

    // ── Orders and tracking ────────────────────────────────────────────────────

    private Reply activeOrders(Request r) {
        String userId = r.header("userId");
        if (userId == null) return error(401, "Please log in to see your orders", "Not logged in");
        JsonArray data = new JsonArray();
        for (JsonObject o : activeOrdersOf(userId)) data.add(orderSummary(o));
        JsonObject body = success();
        body.add("data", data);
        return ok(body);
    }

    /** Tracker and summary of a held order; the stage follows the time since it was placed. */
    private Reply trackOrder(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) return error(404, "No order " + orderId + " was found", "Order not found");
        JsonObject tracker = new JsonObject();
        String stage = stage(o);
        tracker.addProperty("stage", stage);
        tracker.addProperty("trackOnMap", "D".equals(str(o, "deliveryType")) && "4".equals(stage));
        tracker.addProperty("orderTime", o.get("orderTimeStamp").getAsLong());
        JsonObject body = success();
        body.add("tracker", tracker);
        body.add("orderSummary", orderSummary(o));
        return ok(body);
    }

    /** The user's word on an order: "delivered" closes it, anything else is kept on the order. */
    private Reply userTrackerStatus(Request r) {
        JsonObject in = r.json();
        if (in == null) return error(400, "A body with storeId, orderId and status is needed", "Bad request");
        JsonObject o = orders.get(str(in, "orderId"));
        if (o == null || !str(o, "storeId").equals(str(in, "storeId"))) {
            return error(404, "No such order at this store", "Order not found");
        }
        String status = str(in, "status");
        o.addProperty("userReportedStatus", status);
        if ("delivered".equals(status)) o.addProperty("delivered", true);
        return ok(success());
    }

    /** ETA: the order time (the request's, else the order's) plus the store's delivery minutes. */
    private Reply trackOnMap(Request r) {
        JsonObject o = orders.get(r.query.get("order"));
        if (o == null) return error(404, "No such order", "Order not found");
        JsonObject s = store(r.query.get("storeId"));
        if (s == null || !str(s, "id").equals(str(o, "storeId"))) return error(404, "No such order at this store", "Order not found");
        Double requested = r.number("orderTime");
        long orderTime = requested != null && requested > 0 ? requested.longValue() : o.get("orderTimeStamp").getAsLong();
        long eta = orderTime + s.get("deliveryMinutes").getAsLong() * 60_000L;
        JsonObject body = success();
        body.addProperty("eta", new SimpleDateFormat(ISO, Locale.ENGLISH).format(new Date(eta)));
        return ok(body);
    }

    /** "5" cancelled, "9" delivered, else by minutes since placing: "1" under 5, "2" under 15, "4" until the store's delivery time. */
    private String stage(JsonObject o) {
        if (bool(o, "cancelled")) return "5";
        if (bool(o, "delivered")) return "9";
        long minutes = (System.currentTimeMillis() - o.get("orderTimeStamp").getAsLong()) / 60_000L;
        JsonObject s = store(str(o, "storeId"));
        long deliveryMinutes = s == null ? 30 : s.get("deliveryMinutes").getAsLong();
        if (minutes < 5) return "1";
        if (minutes < 15) return "2";
        if (minutes < deliveryMinutes) return "4";
        return "9";
    }

    private java.util.List<JsonObject> activeOrdersOf(String userId) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        if (userId == null) return list;
        for (JsonObject o : orders.values()) {
            String stage = stage(o);
            if (userId.equals(str(o, "userId")) && !"5".equals(stage) && !"9".equals(stage)) list.add(o);
        }
        return list;
    }

    private JsonObject orderSummary(JsonObject o) {
        JsonObject s = store(str(o, "storeId"));
        JsonObject storeAddress = new JsonObject();
        storeAddress.addProperty("id", str(o, "storeId"));
        storeAddress.addProperty("orderId", str(o, "storeOrderId"));
        if (s != null) {
            storeAddress.addProperty("name", str(s, "name"));
            storeAddress.addProperty("city", str(s, "city"));
            storeAddress.addProperty("city_region", str(s, "region"));
            storeAddress.addProperty("phoneNumber", str(s, "phoneNumber"));
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("id", str(o, "id"));
        summary.addProperty("orderId", str(o, "orderId"));
        summary.addProperty("deliveryType", str(o, "deliveryType"));
        summary.addProperty("orderStatus", !bool(o, "cancelled"));
        summary.addProperty("irctcOrder", false);
        summary.addProperty("orderTimeStamp", o.get("orderTimeStamp").getAsLong());
        summary.add("netPrice", o.get("netPrice"));
        summary.add("store", storeAddress);
        summary.add("items", o.get("items").deepCopy());
        return summary;
    }

    // ── Offers ─────────────────────────────────────────────────────────────────

    /** Side-menu offers of a store: its coupons (applicable) and milestone offers. */
    private Reply storeOffers(Request r, String storeId) {
        if (store(storeId) == null) return error(404, "Store " + storeId + " was not found", "Store not found");
        String userId = r.header("userId");
        JsonObject body = success();
        body.add("applicable", group("Offers for you", "Pick one and order", offersFor(r, storeId, userId, "coupon", "personalized")));
        body.add("milestoneOffers", group("Milestones", null, offersFor(r, storeId, userId, "milestone")));
        return ok(body);
    }

    /** The store's deals (EDV) and payment offers. */
    private Reply paymentAndDealOffers(Request r, String storeId) {
        if (store(storeId) == null) return error(404, "Store " + storeId + " was not found", "Store not found");
        JsonObject body = success();
        body.add("deals", group("Every day value", "Deals at this store", offersFor(r, storeId, null, "deal")));
        body.add("paymentOffers", group("Payment offers", "Save more when you pay", offersFor(r, storeId, null, "payment")));
        return ok(body);
    }

    /**
     * Offers for a held cart at the storeId header's store (else the cart's): coupons whose minimum
     * the cart's subtotal reaches are applicable, the rest not applicable.
     */
    private Reply cartOffers(Request r, String cartId) {
        JsonObject cart = carts.get(cartId);
        if (cart == null) return error(404, "Your cart was not found", "Cart not found");
        String storeId = r.header("storeId") != null && !r.header("storeId").isEmpty() ? r.header("storeId") : str(cart, "storeId");
        String userId = r.header("userId");
        double subtotal = subtotal(cart);
        JsonArray applicable = new JsonArray();
        JsonArray nonApplicable = new JsonArray();
        for (JsonElement e : offersFor(r, storeId, userId, "coupon")) {
            JsonObject o = e.getAsJsonObject();
            (subtotal >= minOrder(offer(str(o, "couponCode"))) ? applicable : nonApplicable).add(o);
        }
        JsonObject body = success();
        body.add("milestoneOffers", group("Milestones", null, offersFor(r, storeId, userId, "milestone")));
        body.add("personalized", group("Just for you", null, offersFor(r, storeId, userId, "personalized")));
        body.add("applicable", group("Available offers", "For the items in your cart", applicable));
        body.add("nonApplicable", group("More offers", "Add more items to unlock", nonApplicable));
        return ok(body);
    }

    /** Applies a coupon to a held cart when the code exists, suits the cart's store and user and the subtotal reaches its minimum. */
    private Reply applyPromo(Request r, String cartId, String code) {
        JsonObject cart = carts.get(cartId);
        if (cart == null) return error(404, "Your cart was not found", "Cart not found");
        JsonObject o = offer(code);
        if (o == null || "deal".equals(str(o, "kind"))) return error(404, "The code " + code + " is not valid", "Invalid coupon");
        if (!forStore(o, str(cart, "storeId"))) return error(400, "This code is not valid at your store", "Coupon not applicable");
        if (o.has("users") && !contains(o.getAsJsonArray("users"), r.header("userId"))) {
            return error(400, "This code is not valid for your account", "Coupon not applicable");
        }
        double missing = minOrder(o) - subtotal(cart);
        if (missing > 0) return error(400, "Add items worth " + Math.round(missing) + " more to use " + code, "Coupon not applicable");
        cart.addProperty("promo", str(o, "couponCode"));
        cart.addProperty("promoUser", r.header("userId"));
        JsonObject explicitPromo = new JsonObject();
        explicitPromo.addProperty("promoCode", str(o, "couponCode"));
        explicitPromo.add("paymentOptions", o.has("paymentOptions") ? o.get("paymentOptions").deepCopy() : null);
        JsonObject body = success();
        body.add("explicitPromo", explicitPromo);
        return ok(body);
    }

    /** The first welcome offer valid at the cart's store, for a user with no order held yet. */
    private Reply welcomeOffer(Request r, String cartId) {
        String userId = r.query.get("userId");
        if (userId != null && !userId.isEmpty()) {
            for (JsonObject o : orders.values()) {
                if (userId.equals(str(o, "userId"))) return error(404, "Welcome offers are for first orders", "No welcome offer");
            }
        }
        JsonObject cart = carts.get(cartId);
        String storeId = cart == null ? null : str(cart, "storeId");
        for (JsonElement e : offers) {
            JsonObject o = e.getAsJsonObject();
            if (!"welcome".equals(str(o, "kind")) || (storeId != null && !forStore(o, storeId))) continue;
            JsonObject detail = new JsonObject();
            detail.addProperty("promoTitle", str(o, "title"));
            detail.addProperty("templatePrefix", str(o, "templatePrefix"));
            detail.add("discountAmount", o.get("discountAmount"));
            detail.add("discountPercentage", o.get("discountPercentage"));
            JsonObject data = new JsonObject();
            data.addProperty("couponCode", str(o, "couponCode"));
            data.add("couponDetail", detail);
            JsonObject body = success();
            body.add("data", data);
            return ok(body);
        }
        return error(404, "No welcome offer right now", "No welcome offer");
    }

    private Reply promoTnc(String code) {
        JsonObject o = offer(code);
        if (o == null) return error(404, "No terms for " + code, "Offer not found");
        JsonObject body = success();
        body.add("tnc", o.has("tnc") ? o.get("tnc").deepCopy() : new JsonArray());
        return ok(body);
    }

    /** The offers of these kinds valid at the store (and, for personalised ones, for the user), as the app reads them. */
    private JsonArray offersFor(Request r, String storeId, String userId, String... kinds) {
        JsonArray list = new JsonArray();
        for (JsonElement e : offers) {
            JsonObject o = e.getAsJsonObject();
            boolean kindMatches = false;
            for (String k : kinds) kindMatches |= k.equals(str(o, "kind"));
            if (!kindMatches || !forStore(o, storeId)) continue;
            if (o.has("users") && (userId == null || !contains(o.getAsJsonArray("users"), userId))) continue;
            list.add(offerView(r, o));
        }
        return list;
    }

    /** An offer without the server's own fields, with its T&C link and apply link. */
    private JsonObject offerView(Request r, JsonObject o) {
        JsonObject v = o.deepCopy();
        for (String k : new String[]{"kind", "stores", "users", "minOrderValue", "tnc", "templatePrefix", "discountAmount", "discountPercentage"}) {
            v.remove(k);
        }
        String base = r.baseUrl();
        String code = str(o, "couponCode");
        JsonObject tncLink = new JsonObject();
        tncLink.addProperty("action", "tnc");
        tncLink.addProperty("href", base + "/promo-service/ve1/promo/" + code + "/tnc");
        v.add("tnc", links(tncLink, null));
        JsonObject coupon = new JsonObject();
        coupon.addProperty("code", code);
        coupon.addProperty("title", str(o, "title"));
        coupon.addProperty("message", str(o, "description"));
        JsonObject applyLink = new JsonObject();
        applyLink.addProperty("action", "deal".equals(str(o, "kind")) ? "edv" : "menu");
        applyLink.addProperty("href", "menu");
        applyLink.add("coupon", coupon);
        v.add("cta", links(applyLink, str(o, "title")));
        return v;
    }

    private static JsonObject links(JsonObject link, String label) {
        JsonObject holder = new JsonObject();
        if (label != null) holder.addProperty("label", label);
        JsonArray array = new JsonArray();
        array.add(link);
        holder.add("links", array);
        return holder;
    }

    private static JsonObject group(String title, String subTitle, JsonArray data) {
        JsonObject g = new JsonObject();
        g.addProperty("title", title);
        g.addProperty("subTitle", subTitle);
        g.add("data", data);
        return g;
    }

    private JsonObject offer(String code) {
        for (JsonElement e : offers) {
            if (str(e.getAsJsonObject(), "couponCode").equalsIgnoreCase(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean forStore(JsonObject offer, String storeId) {
        JsonArray list = offer.getAsJsonArray("stores");
        return list == null || list.size() == 0 || contains(list, storeId);
    }

    private static double minOrder(JsonObject offer) {
        return offer != null && offer.has("minOrderValue") ? offer.get("minOrderValue").getAsDouble() : 0;
    }

    private static double subtotal(JsonObject cart) {
        double total = 0;
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            total += item.get("price").getAsDouble() * item.get("quantity").getAsInt();
        }
        return total;
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private JsonObject store(String id) {
        if (id == null) return null;
        for (JsonElement e : stores) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static boolean contains(JsonArray array, String value) {
        if (value == null) return false;
        for (JsonElement e : array) {
            if (value.equalsIgnoreCase(e.getAsString())) return true;
        }
        return false;
    }

    private static JsonObject success() {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        return body;
    }

    /** The last message an area's outbox holds for the number (a test reads the code sent), else 404. */
    static Reply lastSms(Map<String, String> outbox, String mobile) {
        String message = outbox.get(mobile);
        if (message == null) return error(404, "No SMS was sent to " + mobile, "Not found");
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("message", message);
        return ok(body);
    }

    static Reply ok(JsonObject body) {
        return new Reply(200, body);
    }

    /** An error answer in the shape the app reads: status, displayMsg, header and an errors list. */
    static Reply error(int code, String displayMsg, String header) {
        JsonObject single = new JsonObject();
        single.addProperty("displayMsg", displayMsg);
        single.addProperty("header", header);
        JsonArray errors = new JsonArray();
        errors.add(single);
        JsonObject body = new JsonObject();
        body.addProperty("status", "error");
        body.addProperty("displayMsg", displayMsg);
        body.addProperty("header", header);
        body.add("errors", errors);
        return new Reply(code, body);
    }

    static JsonElement load(String name) throws IOException {
        String dir = System.getProperty("stub.data.dir");
        Path file = dir != null ? Paths.get(dir, name) : Paths.get("stubs", "server", "data", name);
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader);
            }
        }
        InputStream in = StubServer.class.getResourceAsStream("/server/data/" + name);
        if (in == null) throw new IOException("stub data file not found: " + file.toAbsolutePath() + " (or server/data/" + name + " on the class path)");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    static final class Reply {
        final int code;
        final JsonObject body;

        Reply(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }
    }

    /** The parts of a request the answers are computed from. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final String host;
        final byte[] body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String p = ex.getRequestURI().getRawPath();
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.put(k, v);
                }
            }
            for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            }
            host = ex.getRequestHeaders().getFirst("Host");
            body = ex.getRequestBody().readAllBytes();
        }

        boolean is(String m, String p) {
            return method.equals(m) && path.equals(p);
        }

        /** A header's value; an empty one counts as absent. */
        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v;
        }

        /** The first of these query parameters that holds a number. */
        Double number(String... names) {
            for (String n : names) {
                String v = query.get(n);
                if (v == null || v.isEmpty()) continue;
                try {
                    return Double.valueOf(v);
                } catch (NumberFormatException ignored) {
                    // try the next name
                }
            }
            return null;
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (Exception e) {
                return null;
            }
        }

        String baseUrl() {
            return "http://" + (host == null ? "localhost" : host);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }
}
