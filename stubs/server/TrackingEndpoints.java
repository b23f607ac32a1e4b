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

    private final Map<String, JsonObject> orders;
    private final Function<JsonObject, String> stage;
    private final Function<JsonObject, JsonObject> summary;
    private final JsonArray customers;
    private final JsonObject policy;

    TrackingEndpoints(Map<String, JsonObject> orders, Function<JsonObject, String> stage,
                      Function<JsonObject, JsonObject> summary) throws IOException {
        this.orders = orders;
        this.stage = stage;
        this.summary = summary;
        JsonObject data = StubServer.load("tracking-customers.json").getAsJsonObject();
        customers = data.getAsJsonArray("customers");
        policy = data.getAsJsonObject("cancellationPolicy");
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

    // ── Helpers ───────────────────────────────────────────────────────────────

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
