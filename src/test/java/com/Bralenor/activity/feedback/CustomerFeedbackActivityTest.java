/*
 * Robolectric tests that drive the feedback form against a stub HTTP server. Each test launches
 * the activity from the intent that CustomerFeedbackActivity.start fires and lets Device.settle
 * run the pending work. It then reads the visible texts and, after a submit, fetches what the stub
 * server stored at the customer-feedback path. The trigger string passed to start picks the
 * question set, and stopping the server before the form opens makes its question load fail.
 */
package com.Bralenor.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.dominos.bd.R;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerFeedbackActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The form as HomeActivity opens it after an order (CustomerFeedbackActivity.start). */
    private CustomerFeedbackActivity openAfterOrder() {
        Application app = RuntimeEnvironment.getApplication();
        CustomerFeedbackActivity.start(app, "home from thankyou", "Home Screen");
        // start only asks the application to launch the screen, and Robolectric records that
        // intent instead of running it. The test takes the intent back here and builds the
        // activity itself, with setup() running create, start and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        CustomerFeedbackActivity screen = Robolectric.buildActivity(CustomerFeedbackActivity.class, intent).setup().get();
        // Settling lets the question request finish, so the returned screen already shows either
        // its questions or the error.
        Device.settle();
        return screen;
    }

    /**
     * Reads the stored feedback back with a plain GET on the stub server's port. getInputStream
     * throws when the server is down or answers with an error status, so a failed read fails the
     * test.
     */
    private static String kept() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + com.Bralenor.support.Device.port() + "/customer-service/ve1/customer-feedback").openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theFormLoadsItsQuestionsAndSubmitsTheAnswers() throws Exception {
        CustomerFeedbackActivity screen = openAfterOrder();
        List<String> shown = Device.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("How was ordering today?",
                "How easy was it to place your order?", "How smooth was the payment?")));

        // Each answer view is found by its tag, which is the same question id the stored body is
        // expected to contain.
        LinearLayout questions = screen.findViewById(R.id.feedbackQuestions);
        ((RatingBar) questions.findViewWithTag("q_ordering")).setRating(4);
        ((RatingBar) questions.findViewWithTag("q_payment")).setRating(5);
        ((EditText) questions.findViewWithTag("q_comment")).setText("Quick checkout");
        screen.findViewById(R.id.feedbackSubmit).performClick();
        Device.settle();

        assertTrue(Device.texts(screen.getWindow().getDecorView()).contains("Thank you for your feedback!"));
        String kept = kept();
        // The stored body is matched as raw text. The check requires the quoted id, the rating as
        // the quoted string "4", the comment, and the trigger passed to start.
        assertTrue(kept, kept.contains("\"q_ordering\"") && kept.contains("\"4\"") && kept.contains("Quick checkout")
                && kept.contains("home from thankyou"));
    }

    @Test
    public void aFormWithAMandatoryQuestionUnansweredIsNotSent() throws Exception {
        CustomerFeedbackActivity screen = openAfterOrder();
        LinearLayout questions = screen.findViewById(R.id.feedbackQuestions);
        ((RatingBar) questions.findViewWithTag("q_ordering")).setRating(3);
        screen.findViewById(R.id.feedbackSubmit).performClick();
        Device.settle();

        List<String> shown = Device.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Please answer every question."));
        assertFalse(shown.contains("Thank you for your feedback!"));
        // kept() is fetched twice, once for the failure message and once for the check, and
        // neither copy may hold the id because nothing was posted.
        assertFalse(kept(), kept().contains("q_ordering"));
    }

    @Test
    public void anotherTriggerGetsTheGeneralForm() {
        Application app = RuntimeEnvironment.getApplication();
        CustomerFeedbackActivity.start(app, "mobile back on home screen", "Home Screen");
        Intent intent = shadowOf(app).getNextStartedActivity();
        CustomerFeedbackActivity screen = Robolectric.buildActivity(CustomerFeedbackActivity.class, intent).setup().get();
        Device.settle();

        List<String> shown = Device.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("How would you rate the app?"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.feedbackSubmit).getVisibility());
    }

    @Test
    public void withoutTheServerTheFormSaysSo() {
        // The server is down only while the form opens, so only the question load fails and not
        // the rest of the test.
        server.stop();
        CustomerFeedbackActivity screen = openAfterOrder();
        server.start();

        List<String> shown = Device.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Please try again in a moment."));
        // With no questions loaded, the submit button is hidden, so an empty form cannot be sent.
        assertEquals(View.GONE, screen.findViewById(R.id.feedbackSubmit).getVisibility());
    }
}
