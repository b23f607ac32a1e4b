package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Feedback answers: the customer feedback form's questions (per trigger, data/feedback-questions.json)
 * and its saved answers; order feedback: the user's orders (data/orders.json, paged), train orders,
 * issue categories (data/feedback-issues.json), submitted feedback decided by the chosen issue's
 * resolution (at once, or PROCESSING for one status round), and the feedback kept, read
 * back per order.
 */
final class FeedbackEndpoints implements StubServer.Area {
    private static final int PAGE_SIZE = 10;

    private final long startedAt = System.currentTimeMillis();
    private final JsonObject questionSets;
    private final JsonObject issues;
    private final JsonArray orders;
    private final JsonArray stores;
    private final AtomicLong nextId = new AtomicLong(5001);
    /** Customer feedback kept, by id. */
    private final Map<String, JsonObject> customerFeedback = new ConcurrentHashMap<>();
    /** Order feedback kept, by feedback id. */
    private final Map<Long, JsonObject> orderFeedback = new ConcurrentHashMap<>();
    /** Order feedback still deciding, by event id. */
    private final Map<Long, JsonObject> pending = new ConcurrentHashMap<>();

    FeedbackEndpoints() throws IOException {
        questionSets = StubServer.load("feedback-questions.json").getAsJsonObject();
        issues = StubServer.load("feedback-issues.json").getAsJsonObject();
        orders = StubServer.load("orders.json").getAsJsonArray();
        stores = StubServer.load("stores.json").getAsJsonArray();
    }

    @Override
    public StubServer.Reply route(StubServer.Request r) {
        String p = r.path;
        if (r.method.equals("GET") && p.startsWith("/mobile/questions/")) {
            return questions(URLDecoder.decode(p.substring("/mobile/questions/".length()), StandardCharsets.UTF_8));
        }
        if (r.is("POST", "/customer-service/ve1/customer-feedback/save")) return saveCustomerFeedback(r);
        if (r.is("GET", "/customer-service/ve1/customer-feedback")) return customerFeedbackList(r);
        if (r.is("GET", "/order-service/ve1/orders")) return orderHistory(r);
        if (r.is("GET", "/order-service/ve1/orders/irctc")) return irctcOrders(r);
        if (r.is("GET", "/ucr-api/api/v2/getIssueCategories")) return issueCategories();
        if (r.is("POST", "/ucr-api/api/v3/feedbacks")) return submitOrderFeedback(r);
        if (r.is("GET", "/ucr-api/api/v3/feedbacks")) return orderFeedbackList(r);
        if (r.method.equals("GET") && p.startsWith("/ucr-api/api/v3/tsgStatus/")) {
            return feedbackStatus(p.substring("/ucr-api/api/v3/tsgStatus/".length()));
        }
        return null;
    }

    // ── Customer feedback ──────────────────────────────────────────────────────

    private JsonObject questionSet(String trigger) {
        JsonElement set = trigger == null ? null : questionSets.get(trigger);
        return (set != null ? set : questionSets.get("default")).getAsJsonObject();
    }

    private StubServer.Reply questions(String trigger) {
        return StubServer.ok(questionSet(trigger).deepCopy());
    }

    /** Every answer must name a question of the trigger's form; ratings 1..maxRating; mandatory ones answered. */
    private StubServer.Reply saveCustomerFeedback(StubServer.Request r) {
        JsonObject in = r.json();
        if (in == null || !in.has("answers") || !in.get("answers").isJsonArray()) {
            return StubServer.error(400, "Your answers were not received", "Bad request");
        }
        JsonArray questions = questionSet(StubServer.str(in, "trigger")).getAsJsonArray("questions");
        Map<String, String> answers = new ConcurrentHashMap<>();
        for (JsonElement e : in.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            String id = StubServer.str(a, "questionId");
            String answer = StubServer.str(a, "answer");
            JsonObject q = question(questions, id);
            if (q == null || answer == null) return StubServer.error(400, "Unknown question " + id, "Bad request");
            if ("RATING".equals(StubServer.str(q, "type"))) {
                int stars;
                try {
                    stars = Integer.parseInt(answer);
                } catch (NumberFormatException ex) {
                    stars = 0;
                }
                if (stars < 1 || stars > q.get("maxRating").getAsInt()) {
                    return StubServer.error(400, "A rating must be 1 to " + q.get("maxRating").getAsInt(), "Bad request");
                }
            }
            answers.put(id, answer);
        }
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (q.has("mandatory") && q.get("mandatory").getAsBoolean() && !answers.containsKey(StubServer.str(q, "id"))) {
                return StubServer.error(400, "Please answer: " + StubServer.str(q, "question"), "Incomplete feedback");
            }
        }
        String feedbackId = "CF" + nextId.getAndIncrement();
        JsonObject kept = in.deepCopy();
        kept.addProperty("feedbackId", feedbackId);
        String userId = r.header("userId");
        if (userId != null) kept.addProperty("userId", userId);
        customerFeedback.put(feedbackId, kept);
        JsonObject body = new JsonObject();
        body.addProperty("status", "SUCCESS");
        body.addProperty("feedbackId", feedbackId);
        return StubServer.ok(body);
    }

    private static JsonObject question(JsonArray questions, String id) {
        for (JsonElement e : questions) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The kept customer feedback, of one trigger when ?trigger= is given. */
    private StubServer.Reply customerFeedbackList(StubServer.Request r) {
        String trigger = r.query.get("trigger");
        JsonArray list = new JsonArray();
        for (JsonObject f : customerFeedback.values()) {
            if (trigger == null || trigger.equals(StubServer.str(f, "trigger"))) list.add(f.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("feedbacks", list);
        return StubServer.ok(body);
    }

    // ── Orders ─────────────────────────────────────────────────────────────────

    private JsonObject store(String id) {
        for (JsonElement e : stores) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject order(String userId, String orderId) {
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("orderId").getAsString().equals(orderId) && o.get("userId").getAsString().equals(userId)) return o;
        }
        return null;
    }

    /** An order as the app reads it: the time it was placed, its state, the store and its order number. */
    private JsonObject summary(JsonObject o) {
        boolean cancelled = o.has("cancelled") && o.get("cancelled").getAsBoolean();
        JsonObject s = store(o.get("storeId").getAsString());
        JsonObject storeAddress = new JsonObject();
        storeAddress.addProperty("id", o.get("storeId").getAsString());
        storeAddress.addProperty("orderId", StubServer.str(o, "storeOrderId"));
        if (s != null) {
            storeAddress.addProperty("name", StubServer.str(s, "name"));
            storeAddress.addProperty("city", StubServer.str(s, "city"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", StubServer.str(o, "id"));
        out.addProperty("orderId", StubServer.str(o, "orderId"));
        out.addProperty("deliveryType", StubServer.str(o, "deliveryType"));
        out.addProperty("orderStatus", !cancelled);
        out.addProperty("orderState", cancelled ? "CANCELLED" : "SUCCESS");
        out.addProperty("orderTimeStamp", placedAt(o));
        out.add("netPrice", o.get("netPrice"));
        out.add("store", storeAddress);
        out.add("items", o.get("items").deepCopy());
        return out;
    }

    private long placedAt(JsonObject o) {
        return startedAt - o.get("minutesAgo").getAsLong() * 60_000L;
    }

    /** The userId header's orders, newest first, PAGE_SIZE a page (?page=, from 0); link to the next page while there is one. */
    private StubServer.Reply orderHistory(StubServer.Request r) {
        String userId = r.header("userId");
        if (userId == null) return StubServer.error(401, "Please log in to see your orders", "Not logged in");
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (userId.equals(StubServer.str(o, "userId")) && !"IRCTC".equals(StubServer.str(o, "deliveryType"))) mine.add(o);
        }
        mine.sort((a, b) -> Long.compare(placedAt(b), placedAt(a)));
        Double pageArg = r.number("page");
        int page = pageArg == null ? 0 : pageArg.intValue();
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(mine.size(), (page + 1) * PAGE_SIZE); i++) {
            list.add(summary(mine.get(i)));
        }
        JsonObject body = new JsonObject();
        body.add("orders", list);
        if ((page + 1) * PAGE_SIZE < mine.size()) {
            JsonObject link = new JsonObject();
            link.addProperty("href", r.baseUrl() + "/order-service/ve1/orders?page=" + (page + 1));
            body.add("link", link);
        }
        return StubServer.ok(body);
    }

    private StubServer.Reply irctcOrders(StubServer.Request r) {
        String userId = r.query.get("userId");
        JsonArray list = new JsonArray();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (userId != null && userId.equals(StubServer.str(o, "userId")) && "IRCTC".equals(StubServer.str(o, "deliveryType"))) {
                list.add(summary(o));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "SUCCESS");
        body.add("result", list);
        return StubServer.ok(body);
    }

    // ── Order feedback ─────────────────────────────────────────────────────────

    /** The issue categories without their resolutions (those stay on the server). */
    private StubServer.Reply issueCategories() {
        JsonObject data = issues.deepCopy();
        for (JsonElement g : data.getAsJsonArray("groups")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("categories")) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subCategories")) {
                    s.getAsJsonObject().remove("resolution");
                    s.getAsJsonObject().remove("processing");
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return StubServer.ok(body);
    }

    private JsonObject category(int id) {
        for (JsonElement g : issues.getAsJsonArray("groups")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("categories")) {
                if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Feedback on one of the userId header's orders: a category and exactly one of its issues.
     * The issue's resolution decides the answer; an issue marked processing answers PROCESSING with
     * an event id, decided when its status is asked for.
     */
    private StubServer.Reply submitOrderFeedback(StubServer.Request r) {
        JsonObject in = r.json();
        String userId = r.header("userId");
        if (userId == null) return StubServer.error(401, "Please log in to give feedback", "Not logged in");
        if (in == null) return StubServer.error(400, "Your feedback was not received", "Bad request");
        JsonObject o = order(userId, StubServer.str(in, "orderNumber"));
        if (o == null) return StubServer.error(404, "This order is not one of yours", "Order not found");
        JsonObject category = in.has("category") && !in.get("category").isJsonNull() ? category(in.get("category").getAsInt()) : null;
        if (category == null) return StubServer.error(400, "Please choose what went wrong", "Incomplete feedback");
        JsonArray chosen = in.has("subcategories") && in.get("subcategories").isJsonArray() ? in.getAsJsonArray("subcategories") : new JsonArray();
        if (chosen.size() != 1) return StubServer.error(400, "Please choose one issue", "Incomplete feedback");
        JsonObject issue = null;
        for (JsonElement s : category.getAsJsonArray("subCategories")) {
            if (s.getAsJsonObject().get("id").getAsInt() == chosen.get(0).getAsInt()) issue = s.getAsJsonObject();
        }
        if (issue == null) return StubServer.error(400, "That issue is not part of " + StubServer.str(category, "displayText"), "Incomplete feedback");

        long feedbackId = nextId.getAndIncrement();
        JsonObject kept = in.deepCopy();
        kept.addProperty("feedbackId", feedbackId);
        kept.addProperty("userId", userId);
        JsonObject decided = decision(issue, o, feedbackId);
        if (issue.has("processing") && issue.get("processing").getAsBoolean()) {
            long eventId = nextId.getAndIncrement();
            kept.addProperty("status", "PROCESSING");
            orderFeedback.put(feedbackId, kept);
            pending.put(eventId, decided);
            JsonObject body = new JsonObject();
            body.addProperty("status", "PROCESSING");
            body.addProperty("code", 0);
            body.addProperty("eventId", eventId);
            return StubServer.ok(body);
        }
        kept.addProperty("status", "SUCCESS");
        kept.addProperty("code", decided.get("code").getAsInt());
        orderFeedback.put(feedbackId, kept);
        return StubServer.ok(decided);
    }

    /** The answer an issue's resolution gives for order o; code 1 carries the order and delivery times. */
    private JsonObject decision(JsonObject issue, JsonObject o, long feedbackId) {
        JsonObject body = issue.getAsJsonObject("resolution").deepCopy();
        body.addProperty("status", "SUCCESS");
        body.addProperty("feedbackId", feedbackId);
        body.addProperty("ftr", issue.get("isFtr").getAsBoolean());
        if (body.get("code").getAsInt() == 1) {
            JsonObject s = store(o.get("storeId").getAsString());
            long minutes = s == null ? 30 : s.get("deliveryMinutes").getAsLong();
            body.addProperty("orderDate", String.valueOf(placedAt(o)));
            body.addProperty("deliveryDate", String.valueOf(placedAt(o) + minutes * 60_000L));
            body.addProperty("message", "Your order was delivered within " + minutes + " minutes.");
        }
        return body;
    }

    /**
     * A pending decision takes one status round: the first request answers PROCESSING again (same
     * event id), the next gives the decision and marks the kept feedback SUCCESS.
     */
    private StubServer.Reply feedbackStatus(String eventId) {
        long id;
        try {
            id = Long.parseLong(eventId);
        } catch (NumberFormatException e) {
            return StubServer.error(404, "No such feedback event", "Not found");
        }
        JsonObject decided = pending.get(id);
        if (decided == null) return StubServer.error(404, "No such feedback event", "Not found");
        if (!decided.has("asked")) {
            decided.addProperty("asked", true);
            JsonObject body = new JsonObject();
            body.addProperty("status", "PROCESSING");
            body.addProperty("code", 0);
            body.addProperty("eventId", id);
            return StubServer.ok(body);
        }
        pending.remove(id);
        decided.remove("asked");
        JsonObject kept = orderFeedback.get(decided.get("feedbackId").getAsLong());
        kept.addProperty("status", "SUCCESS");
        kept.addProperty("code", decided.get("code").getAsInt());
        return StubServer.ok(decided);
    }

    /** The feedback kept for one order (?orderNumber=). */
    private StubServer.Reply orderFeedbackList(StubServer.Request r) {
        String orderNumber = r.query.get("orderNumber");
        JsonArray list = new JsonArray();
        for (JsonObject f : orderFeedback.values()) {
            if (orderNumber == null || orderNumber.equals(StubServer.str(f, "orderNumber"))) list.add(f.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("feedbacks", list);
        return StubServer.ok(body);
    }
}
