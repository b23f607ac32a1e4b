package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Push: the device registrations for live notifications (Constants.liveNotificationDeviceUrl). A
 * device token is registered once, to the user of the request's userId header (a guest when
 * absent); registering it again moves it to the latest user.
 */
final class PushEndpoints implements StubServer.Area {
    /** Registered device tokens and the user each belongs to. */
    private final Map<String, String> devices = new ConcurrentHashMap<>();

    @Override
    public StubServer.Reply route(StubServer.Request r) {
        if (!r.is("POST", "/order-service/ve1/live/notification/device/details")) return null;
        JsonObject in;
        try {
            in = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return StubServer.error(400, "The device details are not valid", "Bad request");
        }
        String token = StubServer.str(in, "deviceToken");
        if (token == null || token.isEmpty()) return StubServer.error(400, "A device token is needed", "Token missing");
        String user = r.header("userId") != null ? r.header("userId") : "guest";
        boolean known = user.equals(devices.put(token, user));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("displayMsg", known ? "Device already registered" : "Device registered");
        return StubServer.ok(body);
    }
}
