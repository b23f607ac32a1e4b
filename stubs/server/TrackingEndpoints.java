/*
 * Answers tracking, order-history, cancellation and guarantee-claim requests from JSON seed files
 * and the order map it is given, which it also changes: the constructor adds tracking's seed
 * orders with times set relative to the clock, cancel marks an order cancelled, and a one-click
 * claim adds a free copy and marks the original claimed. route matches method and path in a fixed
 * order and returns null when nothing matches, or when a tracker id is already an order id. Each
 * answer reads the order's stage through the supplied function, treating stage "5" as cancelled;
 * ETAs add the store's delivery minutes, 30 when the store is not listed.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Order tracking answers: orders by phone number and order id, a user's recent orders, the tracker
 * of a recent order by its history id, cancellation and its policy. The orders are the server's
 * own (orders.json and those placed through it), so their stage is the one the home screen sees;
 * the phone number of an order is its "mobile", else its user's in tracking-customers.json.
 */
final class TrackingEndpoints implements StubServer.Area {

    private static final Pattern TRACKER_BY_ID = Pattern.compile("/tracker-service/ve2/orders/([^/]+)");
    private static final Pattern NG_SUMMARY = Pattern.compile("/post-order-service/ve1/tracker/([^/]+)");
    private static final Pattern INSTRUCTIONS = Pattern.compile("/tracker-service/ve2/orders/getDeliveryInstructions/([^/]+)");
    private static final Pattern ALTERNATE_NUMBER = Pattern.compile("/tracker-service/ve2/orders/alternateNumber/([^/]+)");

    private final Map<String, JsonObject> orders;
    private final Function<JsonObject, String> stage;
    private final Function<JsonObject, JsonObject> summary;
    private final JsonArray customers;
    private final JsonObject policy;
    private final JsonObject status;
    private final JsonObject cms;
    private final JsonArray stores;
    // Per order (the id in the path): the delivery instruction picked and the alternate number.
    private final Map<String, String> instructions = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> alternateNumbers = new java.util.concurrent.ConcurrentHashMap<>();

    TrackingEndpoints(Map<String, JsonObject> orders, Function<JsonObject, String> stage,
                      Function<JsonObject, JsonObject> summary) throws IOException {
        this.orders = orders;
        this.stage = stage;
        this.summary = summary;
        JsonObject data = StubServer.load("tracking-customers.json").getAsJsonObject();
        customers = data.getAsJsonArray("customers");
        policy = data.getAsJsonObject("cancellationPolicy");
        status = StubServer.load("tracking-status.json").getAsJsonObject();
        cms = StubServer.load("tracking-cms.json").getAsJsonObject();
        stores = StubServer.load("stores.json").getAsJsonArray();
        // Tracking's own seed orders join the server's, placed "minutesAgo" before now; an advance
        // order is due "minutesAhead" from now.
        long now = System.currentTimeMillis();
        for (JsonElement e : StubServer.load("tracking-orders.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("orderTimeStamp", now - o.remove("minutesAgo").getAsLong() * 60_000L);
            if (o.has("minutesAhead")) o.addProperty("advanceOrderDeliveryTime", now + o.remove("minutesAhead").getAsLong() * 60_000L);
            orders.putIfAbsent(StubServer.str(o, "orderId"), o);
        }
    }

    @Override
    public StubServer.Reply route(StubServer.Request r) throws IOException {
        Matcher m;
        if (r.is("GET", "/tracker-service/ve2/orders")) return byMobile(r.query.get("mobile"), r.query.get("order"));
        if (r.method.equals("GET") && (m = TRACKER_BY_ID.matcher(r.path)).matches()) {
            // Orders keyed by their order id are the home's tracker (StubServer); a history id is answered here.
            if (orders.containsKey(m.group(1))) return null;
            JsonObject o = byHistoryId(m.group(1));
            return o == null ? null : tracker(o);
        }
        if (r.is("GET", "/order-service/ve1/orders")) return history(r.header("userId"));
        if (r.is("POST", "/order-service/ve3/orders/cancel")) return cancel(r.json());
        if (r.is("GET", "/order-service/ve3/orders/cancellationpolicy")) return cancellationPolicy();
        if (r.is("GET", "/post-order-service/ve1/cms/post-order")) return StubServer.ok(cms.deepCopy());
        if (r.is("GET", "/post-order-service/ve1/tracker/status")) return ngStatus(r.query.get("orderId"));
        if (r.is("POST", "/order-service/ve1/sg/one-click/create")) return oneClick(r.json());
        if (r.method.equals("GET") && (m = INSTRUCTIONS.matcher(r.path)).matches()) return deliveryInstructions(m.group(1));
        if (r.method.equals("POST") && (m = ALTERNATE_NUMBER.matcher(r.path)).matches()) return alternateNumber(m.group(1), r);
        if (r.method.equals("GET") && (m = NG_SUMMARY.matcher(r.path)).matches() && !"status".equals(m.group(1)) && !"route".equals(m.group(1))) {
            return ngSummary(m.group(1));
        }
        return null;
    }

    // ── Orders by phone number ─────────────────────────────────────────────────

    private StubServer.Reply byMobile(String mobile, String orderNo) {
        if (mobile == null || mobile.length() < 10) return StubServer.error(400, "Please enter a valid mobile number", "Invalid mobile number");
        if (orderNo == null || orderNo.isEmpty()) return StubServer.error(400, "Please enter the order id", "Order id missing");
        for (JsonObject o : orders.values()) {
            if (mobile.equals(mobileOf(o)) && (orderNo.equalsIgnoreCase(StubServer.str(o, "orderId"))
                    || orderNo.equalsIgnoreCase(StubServer.str(o, "storeOrderId"))
                    || orderNo.equalsIgnoreCase(StubServer.str(o, "id")))) {
                return tracker(o);
            }
        }
        return StubServer.error(404, "No order " + orderNo + " was placed from " + mobile, "No order found");
    }

    private StubServer.Reply tracker(JsonObject o) {
        String st = stage.apply(o);
        JsonObject tracker = new JsonObject();
        tracker.addProperty("stage", st);
        tracker.addProperty("trackOnMap", "D".equals(StubServer.str(o, "deliveryType")) && "4".equals(st));
        tracker.addProperty("orderTime", o.get("orderTimeStamp").getAsLong());
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("tracker", tracker);
        body.add("orderSummary", order(o));
        return StubServer.ok(body);
    }

    // ── Recent orders, cancellation ────────────────────────────────────────────

    private StubServer.Reply history(String userId) {
        if (userId == null) return StubServer.error(401, "Please log in to see your orders", "Not logged in");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (userId.equals(StubServer.str(o, "userId"))) mine.add(o);
        }
        mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("orderTimeStamp").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject o : mine) list.add(order(o));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("orders", list);
        return StubServer.ok(body);
    }

    private StubServer.Reply cancel(JsonObject in) {
        if (in == null) return StubServer.error(400, "A body with orderId and storeId is needed", "Bad request");
        JsonObject o = orders.get(StubServer.str(in, "orderId"));
        if (o == null || !StubServer.str(o, "storeId").equals(StubServer.str(in, "storeId"))) {
            return StubServer.error(404, "No such order at this store", "Order not found");
        }
        if (!cancellable(o)) return StubServer.error(409, policy.get("displayMsg").getAsString(), "Order cannot be cancelled");
        o.addProperty("cancelled", true);
        JsonObject body = new JsonObject();
        body.addProperty("status", "SUCCESS");
        body.addProperty("header", policy.get("cancelledHeader").getAsString());
        body.addProperty("displayMsg", String.format(policy.get("cancelledMsg").getAsString(), StubServer.str(o, "storeOrderId")));
        return StubServer.ok(body);
    }

    private StubServer.Reply cancellationPolicy() {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("header", policy.get("header").getAsString());
        body.addProperty("displayMsg", policy.get("displayMsg").getAsString());
        return StubServer.ok(body);
    }

    /** Not cancelled or delivered, and either an advance order not yet due or in a cancellable stage. */
    private boolean cancellable(JsonObject o) {
        String st = stage.apply(o);
        if ("5".equals(st) || "9".equals(st)) return false;
        if (advance(o)) return o.get("advanceOrderDeliveryTime").getAsLong() > System.currentTimeMillis();
        for (JsonElement e : policy.getAsJsonArray("cancellableStages")) {
            if (e.getAsString().equals(st)) return true;
        }
        return false;
    }

    // ── Next-generation tracking ───────────────────────────────────────────────

    /** An order's summary by its tracking id (or order id), with its delivery-time guarantee. */
    private StubServer.Reply ngSummary(String id) {
        JsonObject o = find(id);
        if (o == null) return notFound(id);
        JsonObject summary = order(o);
        summary.addProperty("liveNotificationEnable", false);
        JsonObject guarantee = new JsonObject();
        int minutes = status.get("guaranteeMinutes").getAsInt();
        guarantee.addProperty("type", String.valueOf(minutes));
        guarantee.addProperty("amount", o.get("netPrice").getAsString());
        guarantee.addProperty("label", String.format(status.getAsJsonObject("oneClick").get("label").getAsString(), minutes));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("orderSummary", summary);
        body.add("timeServiceGuarantee", guarantee);
        if ("5".equals(stage.apply(o))) {
            JsonObject failure = new JsonObject();
            failure.addProperty("failureReason", "Cancelled");
            body.add("orderFailure", failure);
        }
        return StubServer.ok(body);
    }

    /**
     * The status of an order as it moves on: the server's stage, the texts of tracking-status.json,
     * the ETA (placed + the store's delivery minutes), the rider while on the way, and for a
     * delivered delivery order whether the guarantee was met, with the one-click widget when not.
     */
    private StubServer.Reply ngStatus(String id) {
        JsonObject o = id == null ? null : find(id);
        if (o == null) return notFound(id);
        String code = stage.apply(o);
        boolean delivery = "D".equals(StubServer.str(o, "deliveryType"));
        int guarantee = status.get("guaranteeMinutes").getAsInt();
        long deliveryMinutes = deliveryMinutes(o);
        boolean late = delivery && deliveryMinutes > guarantee;

        JsonObject messages = new JsonObject();
        JsonObject text = status.getAsJsonObject("statusMessages").getAsJsonObject(code);
        if (text != null) {
            messages.add("statusMessage", text.get("statusMessage"));
            messages.add("shortMessage", text.get("shortMessage"));
        }
        JsonObject eta = new JsonObject();
        eta.addProperty("eta", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ENGLISH)
                .format(new java.util.Date(o.get("orderTimeStamp").getAsLong() + deliveryMinutes * 60_000L)));
        eta.addProperty("timeStatus", late ? "DELAYED" : "ON_TIME");
        JsonObject etaWidget = new JsonObject();
        etaWidget.add("orderTrackingMessages", messages);
        etaWidget.add("eta", eta);

        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("orderStatusCode", code);
        body.add("etaWidget", etaWidget);
        body.addProperty("trackOnMap", delivery && "4".equals(code));
        if (delivery && "4".equals(code)) {
            JsonObject rider = status.getAsJsonObject("riders").getAsJsonObject(StubServer.str(o, "storeId"));
            if (rider != null) {
                JsonObject riderInfo = rider.deepCopy();
                riderInfo.addProperty("orderTrackingId", "T-" + StubServer.str(o, "orderId"));
                JsonObject tracker = new JsonObject();
                tracker.add("riderInfo", riderInfo);
                body.add("orderTracker", tracker);
            }
        }
        if ("9".equals(code) && delivery) {
            body.addProperty("sgFulfilled", !late);
            if (late && !bool(o, "sgClaimed") && !o.has("sgClaimOf")) body.add("sgOneClickWidgetResponse", oneClickWidgets(o, guarantee));
        }
        if ("5".equals(code)) {
            boolean cod = "COD".equals(StubServer.str(o, "paymentMode"));
            body.addProperty("isCod", cod);
            body.addProperty("totalRefund", o.get("netPrice").getAsString());
        }
        return StubServer.ok(body);
    }

    private JsonObject oneClickWidgets(JsonObject o, int guarantee) {
        JsonObject texts = status.getAsJsonObject("oneClick");
        JsonObject serviceGuarantee = new JsonObject();
        serviceGuarantee.addProperty("label", String.format(texts.get("label").getAsString(), guarantee));
        serviceGuarantee.addProperty("value", o.get("netPrice").getAsString());
        JsonObject widget = new JsonObject();
        widget.addProperty("widgetId", "SG-" + StubServer.str(o, "orderId"));
        widget.addProperty("orderId", StubServer.str(o, "orderId"));
        widget.add("title", texts.get("title"));
        widget.add("heading", texts.get("heading"));
        long deliveredAt = o.get("orderTimeStamp").getAsLong() + deliveryMinutes(o) * 60_000L;
        widget.addProperty("validTillTime", deliveredAt + texts.get("validHours").getAsLong() * 3_600_000L);
        widget.add("timeServiceGuarantee", serviceGuarantee);
        JsonArray widgets = new JsonArray();
        widgets.add(widget);
        JsonObject response = new JsonObject();
        response.add("widgets", widgets);
        return response;
    }

    /**
     * Claims a late order's guarantee: the same items are ordered again at once, free, from the
     * same store; the late order cannot be claimed twice, nor after its widget's validity.
     */
    private StubServer.Reply oneClick(JsonObject in) {
        JsonObject o = in == null ? null : orders.get(StubServer.str(in, "orderId"));
        if (o == null) return StubServer.error(404, "No such order", "Order not found");
        int guarantee = status.get("guaranteeMinutes").getAsInt();
        boolean late = "D".equals(StubServer.str(o, "deliveryType")) && deliveryMinutes(o) > guarantee;
        if (!"9".equals(stage.apply(o)) || !late || o.has("sgClaimOf")) {
            return StubServer.error(409, "This order has no guarantee to claim", "Nothing to claim");
        }
        if (bool(o, "sgClaimed")) return StubServer.error(409, "This guarantee was already claimed", "Already claimed");
        long validTill = o.get("orderTimeStamp").getAsLong() + deliveryMinutes(o) * 60_000L
                + status.getAsJsonObject("oneClick").get("validHours").getAsLong() * 3_600_000L;
        if (System.currentTimeMillis() > validTill) return StubServer.error(409, "This claim has expired", "Claim expired");
        JsonObject copy = o.deepCopy();
        int n = orders.size() + 1;
        copy.addProperty("orderId", "O" + (3000 + n));
        copy.addProperty("id", "H" + (3000 + n));
        copy.addProperty("storeOrderId", StubServer.str(o, "storeOrderId") + "-SG");
        copy.addProperty("netPrice", 0);
        copy.addProperty("orderTimeStamp", System.currentTimeMillis());
        copy.addProperty("sgClaimOf", StubServer.str(o, "orderId"));
        copy.remove("sgClaimed");
        orders.put(StubServer.str(copy, "orderId"), copy);
        o.addProperty("sgClaimed", true);
        JsonObject body = new JsonObject();
        body.addProperty("status", "SUCCESS");
        body.addProperty("orderId", StubServer.str(copy, "orderId"));
        body.addProperty("id", StubServer.str(copy, "id"));
        body.addProperty("displayMsg", String.format(status.getAsJsonObject("oneClick").get("claimedMsg").getAsString(), StubServer.str(copy, "storeOrderId")));
        return StubServer.ok(body);
    }

    /** The instruction kept for the order (else none) and the instructions one may pick. */
    private StubServer.Reply deliveryInstructions(String id) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        if (instructions.containsKey(id)) body.addProperty("displayMsg", instructions.get(id));
        body.add("tnc", status.get("deliveryInstructions").deepCopy());
        return StubServer.ok(body);
    }

    /** Saves the body's altNumber for the order, or removes it ("?=remove" or action "number remove"). */
    private StubServer.Reply alternateNumber(String id, StubServer.Request r) {
        JsonObject in = r.json();
        boolean remove = r.query.containsKey("") || (in != null && "number remove".equals(StubServer.str(in, "action")));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        if (remove) {
            alternateNumbers.remove(id);
            return StubServer.ok(body);
        }
        String number = in == null ? null : StubServer.str(in, "altNumber");
        if (number == null || number.length() < 10) return StubServer.error(400, "Please enter a valid mobile number", "Invalid number");
        alternateNumbers.put(id, number);
        body.addProperty("message", number);
        return StubServer.ok(body);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** An order by its tracking (history) id or its order id. */
    private JsonObject find(String id) {
        JsonObject o = orders.get(id);
        return o != null ? o : byHistoryId(id);
    }

    private long deliveryMinutes(JsonObject o) {
        String storeId = StubServer.str(o, "storeId");
        for (JsonElement e : stores) {
            if (storeId != null && storeId.equals(StubServer.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject().get("deliveryMinutes").getAsLong();
            }
        }
        return 30;
    }

    /** The server's summary plus the state the order lists read. */
    private JsonObject order(JsonObject o) {
        JsonObject s = summary.apply(o);
        String st = stage.apply(o);
        s.addProperty("orderState", "5".equals(st) ? "CANCELLED" : "SUCCESS");
        s.addProperty("trackable", !"5".equals(st) && !"9".equals(st));
        s.addProperty("advanceOrder", advance(o));
        s.addProperty("advanceOrderDeliveryTime", advance(o) ? o.get("advanceOrderDeliveryTime").getAsLong() : 0L);
        s.addProperty("cancellable", cancellable(o));
        s.addProperty("dineInOrder", false);
        return s;
    }

    /** The error answer with the text also as "message", which tracking's error sheets show. */
    private static StubServer.Reply notFound(String id) {
        StubServer.Reply reply = StubServer.error(404, "No order " + id + " was found", "Order not found");
        reply.body.addProperty("message", "No order " + id + " was found");
        return reply;
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static boolean advance(JsonObject o) {
        return o.has("advanceOrderDeliveryTime") && !o.get("advanceOrderDeliveryTime").isJsonNull();
    }

    private JsonObject byHistoryId(String id) {
        for (JsonObject o : orders.values()) {
            if (id.equals(StubServer.str(o, "id"))) return o;
        }
        return null;
    }

    private String mobileOf(JsonObject o) {
        String mobile = StubServer.str(o, "mobile");
        if (mobile != null) return mobile;
        String userId = StubServer.str(o, "userId");
        for (JsonElement c : customers) {
            if (StubServer.str(c.getAsJsonObject(), "userId").equals(userId)) return StubServer.str(c.getAsJsonObject(), "mobile");
        }
        return null;
    }
}
