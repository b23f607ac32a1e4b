package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The login handler's answers: OTPs sent by "SMS" (kept per number in memory, one use each; GET
 * /stub/sms/{mobile} shows the last SMS a number got, as the phone would), password, OTP and
 * social login, forgotten password, anonymous users, tokens, profile update, logout and the
 * user's favourites. Users start from data/login-users.json; new ones are added on first login.
 */
final class LoginEndpoints implements StubServer.Area {
    private static final Pattern MOBILE = Pattern.compile("1\\d{9}");
    private static final Pattern SMS = Pattern.compile("/stub/sms/([^/]+)");

    private final SecureRandom random = new SecureRandom();
    /** Users by user id. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** The code last sent to a mobile number and not used yet. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The last SMS each mobile number got. */
    private final Map<String, String> outbox = new ConcurrentHashMap<>();
    /** Access and refresh tokens to their user id. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    LoginEndpoints() throws IOException {
        for (JsonElement u : StubServer.load("login-users.json").getAsJsonArray()) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(StubServer.str(user, "userId"), user);
        }
    }

    @Override
    public StubServer.Reply route(StubServer.Request r) {
        Matcher m;
        if (r.method.equals("GET") && (m = SMS.matcher(r.path)).matches()) return StubServer.lastSms(outbox, m.group(1));
        if (r.is("POST", "/loginhandler/sendotp")) return sendOtp(r);
        if (r.is("POST", "/loginhandler/validatecode")) return validateCode(r);
        if (r.is("POST", "/loginhandler/login")) return passwordLogin(r);
        if (r.is("POST", "/loginhandler/forgotpassword")) return forgotPassword(r);
        if (r.is("POST", "/loginhandler/sociallogin")) return socialLogin(r);
        if (r.is("POST", "/loginhandler/anonymoususer")) return anonymousUser();
        if (r.is("POST", "/loginhandler/refreshtoken") || r.is("POST", "/loginhandler/refreshtokenanonymous")) return refresh(r);
        if (r.is("POST", "/loginhandler/updateuser")) return updateUser(r);
        if (r.path.equals("/sso-aggregation/ve1/logout")) return logout(r);
        if (r.is("GET", "/customer-service/ve1/user/favourites/products")) return favourites(r);
        if (r.is("PUT", "/customer-service/ve1/user/favourites/products")) return updateFavourites(r);
        return null;
    }

    // ── OTP ──────────────────────────────────────────────────────────────────

    /** Issues a new 6-digit code to the number (the previous one stops working). */
    private void sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        outbox.put(mobile, code + " is your verification code.");
    }

    private static String mobile(JsonObject body) {
        String mobile = body == null ? null : StubServer.str(body, "mobile");
        return mobile == null ? null : mobile.trim();
    }

    private StubServer.Reply sendOtp(StubServer.Request r) {
        String mobile = mobile(r.json());
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return StubServer.error(400, "Please enter a valid mobile number", "Invalid number");
        }
        sendCode(mobile);
        return status("SUCCESS");
    }

    /** True when code is the one last sent to mobile; a matching code is used up. */
    private boolean takeCode(String mobile, String code) {
        return mobile != null && code != null && codes.remove(mobile, code);
    }

    private StubServer.Reply validateCode(StubServer.Request r) {
        JsonObject body = r.json();
        String mobile = mobile(body);
        if (!takeCode(mobile, body == null ? null : StubServer.str(body, "code"))) {
            return StubServer.error(400, "The code you entered is incorrect", "Invalid OTP");
        }
        JsonObject user = byField("mobile", mobile);
        boolean created = user == null;
        if (created) {
            user = newUser(mobile, "", "", null);
        }
        if ("true".equals(r.query.get("sendPassword"))) {
            String password = "pw" + String.format("%06d", random.nextInt(1_000_000));
            user.addProperty("password", password);
            outbox.put(mobile, "Your new password is " + password);
        }
        return login(user, created);
    }

    // ── Password, forgotten password, social ─────────────────────────────────

    private StubServer.Reply passwordLogin(StubServer.Request r) {
        JsonObject body = r.json();
        JsonObject user = byField("mobile", mobile(body));
        String password = body == null ? null : StubServer.str(body, "password");
        if (user == null || password == null || !password.equals(StubServer.str(user, "password"))) {
            return StubServer.error(401, "The mobile number or password is incorrect", "Login failed");
        }
        return login(user, false);
    }

    private StubServer.Reply forgotPassword(StubServer.Request r) {
        String mobile = mobile(r.json());
        if (byField("mobile", mobile) == null) {
            return StubServer.error(404, "There is no account with this mobile number", "Not found");
        }
        sendCode(mobile);
        return status("SUCCESS");
    }

    /**
     * An email with an account logs in. Without an account: with a code, the code sent to the body's
     * mobile creates the account; with a mobile only, a code is sent to it; else 404 (no account).
     */
    private StubServer.Reply socialLogin(StubServer.Request r) {
        JsonObject body = r.json();
        if (body == null) return StubServer.error(400, "Missing details", "Bad request");
        String email = StubServer.str(body, "email");
        JsonObject user = email == null ? null : byField("email", email);
        if (user != null) return login(user, false);
        String mobile = mobile(body);
        if (body.has("code")) {
            if (!takeCode(mobile, StubServer.str(body, "code"))) {
                return StubServer.error(400, "The code you entered is incorrect", "Invalid OTP");
            }
            JsonObject existing = byField("mobile", mobile);
            if (existing != null) {
                existing.addProperty("email", email);
                return login(existing, false);
            }
            return login(newUser(mobile, StubServer.str(body, "firstName"), StubServer.str(body, "lastName"), email), true);
        }
        if (mobile != null) {
            if (!MOBILE.matcher(mobile).matches()) {
                return StubServer.error(400, "Please enter a valid mobile number", "Invalid number");
            }
            sendCode(mobile);
            return status("SUCCESS");
        }
        return StubServer.error(404, "No account is linked to this sign-in", "Not found");
    }

    // ── Sessions ─────────────────────────────────────────────────────────────

    private StubServer.Reply anonymousUser() {
        JsonObject body = status("SUCCESS").body;
        String id = "ANON-" + UUID.randomUUID();
        body.add("token", tokens(id));
        JsonObject attributes = new JsonObject();
        attributes.addProperty("userId", id);
        body.add("attributes", attributes);
        return StubServer.ok(body);
    }

    private StubServer.Reply refresh(StubServer.Request r) {
        JsonObject body = r.json();
        String refresh = body == null ? null : StubServer.str(body, "refreshToken");
        String userId = refresh == null ? null : refreshTokens.remove(refresh);
        if (userId == null) return StubServer.error(401, "Your session has expired", "Session expired");
        JsonObject reply = status("SUCCESS").body;
        reply.add("token", tokens(userId));
        return StubServer.ok(reply);
    }

    private StubServer.Reply updateUser(StubServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) return StubServer.error(401, "Please log in again", "Not logged in");
        JsonObject body = r.json();
        if (body != null) {
            for (String key : new String[] {"firstName", "lastName", "email"}) {
                if (body.has(key)) user.addProperty(key, StubServer.str(body, key));
            }
        }
        JsonObject reply = status("SUCCESS").body;
        reply.add("attributes", attributes(user, false));
        return StubServer.ok(reply);
    }

    private StubServer.Reply logout(StubServer.Request r) {
        String token = bearer(r);
        if (token == null || accessTokens.remove(token) == null) {
            return StubServer.error(401, "Not logged in", "Not logged in");
        }
        return status("SUCCESS");
    }

    // ── Favourites ───────────────────────────────────────────────────────────

    private StubServer.Reply favourites(StubServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) return StubServer.error(401, "Please log in again", "Not logged in");
        JsonObject body = status("success").body;
        body.add("productIds", favList(user).deepCopy());
        return StubServer.ok(body);
    }

    /** Adds the body's "add" ids and removes its "delete" ids. */
    private StubServer.Reply updateFavourites(StubServer.Request r) {
        JsonObject user = caller(r);
        if (user == null) return StubServer.error(401, "Please log in again", "Not logged in");
        JsonObject body = r.json();
        JsonArray favs = favList(user);
        if (body != null && body.has("add")) {
            for (JsonElement id : body.getAsJsonArray("add")) if (!favs.contains(id)) favs.add(id);
        }
        if (body != null && body.has("delete")) {
            for (JsonElement id : body.getAsJsonArray("delete")) favs.remove(id);
        }
        JsonObject reply = status("success").body;
        reply.add("productIds", favs.deepCopy());
        return StubServer.ok(reply);
    }

    private static JsonArray favList(JsonObject user) {
        if (!user.has("favourites")) user.add("favourites", new JsonArray());
        return user.getAsJsonArray("favourites");
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private JsonObject byField(String field, String value) {
        if (value == null) return null;
        for (JsonObject user : users.values()) {
            if (value.equalsIgnoreCase(StubServer.str(user, field))) return user;
        }
        return null;
    }

    private JsonObject newUser(String mobile, String firstName, String lastName, String email) {
        JsonObject user = new JsonObject();
        String id = "U" + (1000 + users.size() + 1);
        user.addProperty("userId", id);
        user.addProperty("mobile", mobile);
        user.addProperty("firstName", firstName == null ? "" : firstName);
        user.addProperty("lastName", lastName == null ? "" : lastName);
        if (email != null) user.addProperty("email", email);
        user.add("favourites", new JsonArray());
        users.put(id, user);
        return user;
    }

    /** The user of the request's bearer token, else of its userId header. */
    private JsonObject caller(StubServer.Request r) {
        String token = bearer(r);
        String userId = token != null ? accessTokens.get(token) : r.header("userId");
        return userId == null ? null : users.get(userId);
    }

    private static String bearer(StubServer.Request r) {
        String auth = r.header("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    private JsonObject tokens(String userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", access);
        token.addProperty("refreshToken", refresh);
        token.addProperty("expiresIn", 3600);
        return token;
    }

    private static JsonObject attributes(JsonObject user, boolean created) {
        JsonObject a = new JsonObject();
        for (String key : new String[] {"userId", "firstName", "lastName", "email", "mobile"}) {
            a.addProperty(key, StubServer.str(user, key));
        }
        a.addProperty("cognitoLoggedin", String.valueOf(created));
        return a;
    }

    private StubServer.Reply login(JsonObject user, boolean created) {
        JsonObject body = status("SUCCESS").body;
        body.add("attributes", attributes(user, created));
        body.add("token", tokens(StubServer.str(user, "userId")));
        return StubServer.ok(body);
    }

    private static StubServer.Reply status(String status) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        return StubServer.ok(body);
    }
}
