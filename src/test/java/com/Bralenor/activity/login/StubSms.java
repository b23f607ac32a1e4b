package com.Bralenor.activity.login;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The phone of a test user: the last SMS the stub server sent to a number, as the user reads it. */
final class StubSms {
    private StubSms() {
    }

    /** The last SMS text sent to mobile, or null when none was sent. */
    static String lastMessage(String mobile) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + com.Bralenor.support.Device.port() + "/stub/sms/" + mobile).openConnection();
            if (c.getResponseCode() != 200) return null;
            try (InputStreamReader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                JsonObject body = JsonParser.parseReader(r).getAsJsonObject();
                return body.get("message").getAsString();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The 6-digit code in the last SMS sent to mobile. */
    static String lastCode(String mobile) {
        String message = lastMessage(mobile);
        Matcher m = Pattern.compile("\\d{6}").matcher(message == null ? "" : message);
        if (!m.find()) throw new AssertionError("no code in SMS to " + mobile + ": " + message);
        return m.group();
    }
}
