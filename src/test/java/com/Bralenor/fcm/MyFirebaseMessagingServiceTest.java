/*
 * Feeds push messages straight to MyFirebaseMessagingService as service intents and checks what
 * the shadow NotificationManager then holds. deliver builds the receive intent from key and value
 * pairs. posted lists the notifications. tap fires a notification's content intent and builds the
 * activity it starts. Cases cover the in-house marker, missing fields, the library's pushes, the
 * config switch, per-order replacement and incoming calls. A token refresh is checked through
 * prefs and through a direct HTTP post to the stub server.
 */
package com.Bralenor.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.activity.trackorder.TrackOrderActivity;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.Bralenor.webrtc.presentation.util.WebRTCUtil;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /** The unique_id value PushNotificationHandler takes as its in-house marker. */
    private static final String IN_HOUSE = "dominos_in_house_notifications";
    /**
     * The stub server serves the config fetch, the screens opened by taps, and the token
     * registration.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * Application context for intents, the notification service and prefs.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers a push to the app's messaging service as the messaging SDK does: its data as string extras. */
    private void deliver(String... keyValues) {
        // This legacy C2DM receive action is the one FirebaseMessagingService handles for a data
        // message; the "from" extra names a sender.
        Intent message = new Intent(app, MyFirebaseMessagingService.class).setAction("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("from", "sender-1");
        // The arguments are read in key, value pairs, so the count must be even or the last key
        // has no value to read.
        for (int i = 0; i < keyValues.length; i += 2) message.putExtra(keyValues[i], keyValues[i + 1]);
        // create() then startCommand hands the intent to the service, which handles the message.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private List<Notification> posted() {
        // Robolectric's shadow keeps every notification posted during the test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification and opens the screen it starts, as the launcher would. */
    private Activity tap(Notification notification) throws Exception {
        // Firing the PendingIntent records the started activity on the application's shadow rather
        // than launching it.
        notification.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap starts a screen", started);
        // The class is resolved from the recorded component, so a tap can open any screen.
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void anInHousePushPostsItsNotification() {
        deliver("unique_id", IN_HOUSE, "title", "Your pizza is on its way",
                "body", "Order 1001 left the store", "screen", "track_order", "orderId", "1001");

        // Exactly one notification for one in-house message that has both a title and a body.
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals("Your pizza is on its way", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Order 1001 left the store", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void tappingTheNotificationOpensTheScreenTheMessageNames() throws Exception {
        deliver("unique_id", IN_HOUSE, "title", "Your pizza is on its way",
                "body", "Order 1001 left the store", "screen", "track_order", "orderId", "1001");

        Activity screen = tap(posted().get(0));

        assertTrue(screen instanceof TrackOrderActivity);
        // The orderId from the push reaches the screen as an intent extra.
        assertEquals("1001", screen.getIntent().getStringExtra("orderId"));
        assertTrue(Device.texts(screen.getWindow().getDecorView()).contains("Track order"));
    }

    @Test
    public void messagesWithoutTheFieldsPostNothing() {
        deliver();                                                     // no data at all
        deliver("title", "Hello", "body", "No marker");                // neither in-house nor library
        deliver("unique_id", IN_HOUSE);        // in-house without title or body
        deliver("unique_id", "other", "title", "Hello", "body", "Wrong marker");

        // All four deliveries together post nothing.
        assertEquals(0, posted().size());
    }

    @Test
    public void anUnknownOrMissingScreenOpensHome() throws Exception {
        // A title alone is enough to post, unlike the marker with no title or body above, and the
        // unknown screen name falls back to home.
        deliver("unique_id", IN_HOUSE, "title", "Deals today", "screen", "no_such_screen");

        assertEquals(1, posted().size());
        assertTrue(tap(posted().get(0)) instanceof HomeActivity);
    }

    @Test
    public void laterMessagesForAnOrderReplaceItsNotification() {
        // The first two messages share order 1001 and the third is for 1002, so two notifications
        // remain.
        deliver("unique_id", IN_HOUSE, "title", "Order confirmed", "orderId", "1001");
        deliver("unique_id", IN_HOUSE, "title", "Order delivered", "orderId", "1001");
        deliver("unique_id", IN_HOUSE, "title", "Order confirmed", "orderId", "1002");

        assertEquals(2, posted().size());
        // The 1001 notification left is the later one, "Order delivered".
        assertTrue(posted().stream().anyMatch(n -> "Order delivered".equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())));
    }

    @Test
    public void aLibraryPushIsLeftToTheLibraryEvenWithTheInHouseMarker() {
        // push_from marks the message as the library's, and that wins over the in-house marker.
        deliver("push_from", "moengage", "unique_id", IN_HOUSE, "title", "Hello", "body", "From the library");

        assertEquals(0, posted().size());
    }

    @Test
    public void inHousePushesAreDroppedWhenTheConfigDisablesThem() {
        // Waits for the config loaded at start, so the override saved next is applied after it
        // rather than before.
        Device.settleUntil(() -> Util.getAppConfig() != null, 5000);   // the config the app fetched at start
        Util.saveAppConfig("{\"isInHouseNotificationEnabled\":false}");

        deliver("unique_id", IN_HOUSE, "title", "Hello", "body", "Disabled");

        assertEquals(0, posted().size());
    }

    @Test
    public void anIncomingCallGoesToTheCallHandlerNotToANotification() {
        // The incoming_call action sends the message to the call handler instead of posting a
        // notification.
        deliver("unique_id", IN_HOUSE, "action", "incoming_call", "title", "Your rider is calling", "callId", "c-7");

        assertEquals(0, posted().size());
        // The call handler holds the callId from the message as its pending call.
        assertEquals("c-7", WebRTCUtil.Companion.getInstance().getPendingCall().get("callId"));
    }

    @Test
    public void aNewTokenIsSavedAndRegisteredWithTheServer() throws Exception {
        // The NEW_TOKEN action with a token extra is how the messaging service receives a
        // refreshed token.
        Intent refresh = new Intent(app, MyFirebaseMessagingService.class)
                .setAction("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-42");
        Robolectric.buildService(MyFirebaseMessagingService.class, refresh).create().startCommand(0, 1);
        Device.settle();

        // The token is stored under fcm_token.
        assertEquals("token-42", PrefsUtil.getString(app, "fcm_token", ""));
        // the server already holds the token the app registered
        assertTrue(post("{\"deviceToken\":\"token-42\"}").contains("Device already registered"));
    }

    /**
     * Posts raw JSON to the stub's device-details endpoint and returns the body; getInputStream
     * throws on an error status, so a rejected request fails the test.
     */
    private static String post(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Util.getBaseUrl() + "/order-service/ve1/live/notification/device/details").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return in.useDelimiter("\\A").next();
        }
    }
}
