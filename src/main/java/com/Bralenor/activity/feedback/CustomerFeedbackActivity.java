/*
 * Shows a feedback form built at run time from the questions CustomerFeedbackViewModel loads.
 * onCreate wires the view model's loader, result, error, success and done events to the views,
 * then requests questions for the trigger extra. showQuestions fills two parallel lists, questions
 * and answerViews, whose indexes must stay aligned because onSubmit reads answers by index.
 * onSubmit builds a JSON body with the trigger, screen name and answers and hands it to the view
 * model; its success event swaps the form for the thank-you and its done event closes the screen.
 */
package com.Bralenor.activity.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.Bralenor.R;
import com.Bralenor.customerfeedback.data.CustomerFeedbackQuestion;
import com.Bralenor.customerfeedback.data.CustomerFeedbackResponse;
import com.Bralenor.customerfeedback.domain.usecase.CustomerFeedbackNetworkUseCase;
import com.Bralenor.customerfeedback.domain.viewmodel.CustomerFeedbackViewModel;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The customer feedback form, host of CustomerFeedbackViewModel: it loads the questions for the
 * trigger that opened it (a star rating or a written answer each), and submits the answers. A
 * mandatory question left unanswered keeps the form from being sent; the server's thank-you shows
 * when it has kept them.
 */
public class CustomerFeedbackActivity extends AppCompatActivity {
    /**
     * Intent keys for the trigger and screen name, read back both on load and on submit.
     */
    public static final String EXTRA_TRIGGER = "feedback_trigger";
    public static final String EXTRA_SCREEN_NAME = "screen_name";

    private CustomerFeedbackViewModel viewModel;
    /**
     * Same index as answerViews: entry i of one belongs to entry i of the other.
     */
    private final ArrayList<CustomerFeedbackQuestion> questions = new ArrayList<>();
    private final ArrayList<View> answerViews = new ArrayList<>();
    private LinearLayout questionsContainer;
    private TextView formTitle;
    private TextView message;
    private View submit;
    private View loader;

    /**
     * Opens the form; trigger says what led to it ("home from thankyou" …), screenName where it
     * was opened.
     */
    public static void start(Context context, String trigger, String screenName) {
        Intent intent = new Intent(context, CustomerFeedbackActivity.class)
                .putExtra(EXTRA_TRIGGER, trigger)
                .putExtra(EXTRA_SCREEN_NAME, screenName);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the form only when the app config has feedback enabled. */
    public static void launchIfEligible(Context context, String trigger, String screenName) {
        BaseConfigResponse config = Util.getBaseConfig(context);
        // A missing config counts as disabled.
        if (config != null && config.isFeadbackEnable) {
            start(context, trigger, screenName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_feedback);
        setTitle(R.string.title_customer_feedback);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_customer_feedback);
        questionsContainer = findViewById(R.id.feedbackQuestions);
        formTitle = findViewById(R.id.feedbackFormTitle);
        message = findViewById(R.id.feedbackMessage);
        submit = findViewById(R.id.feedbackSubmit);
        loader = findViewById(R.id.feedbackLoader);
        submit.setOnClickListener(v -> onSubmit());

        // A factory is needed because the view model takes a use case in its constructor; the
        // provider returns the same instance across configuration changes, so it is built once per
        // screen.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new CustomerFeedbackViewModel(new CustomerFeedbackNetworkUseCase());
            }
        }).get(CustomerFeedbackViewModel.class);
        // A null value hides the loader, just as false does.
        viewModel.getLoaderCall().observe(this, show -> loader.setVisibility(Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE));
        viewModel.getFeedbackResult().observe(this, this::showQuestions);
        viewModel.getErrorEvent().observe(this, this::showError);
        viewModel.getSubmitSuccessEvent().observe(this, done -> showThankYou());
        viewModel.getSubmitDoneEvent().observe(this, done -> finish());

        String trigger = getIntent().getStringExtra(EXTRA_TRIGGER);
        // The trigger is URL-encoded for the request, so "home from thankyou" is sent as
        // "home%20from%20thankyou"; a missing trigger is passed as null.
        viewModel.getFeedbackQuestion(trigger == null ? null : Uri.encode(trigger));
    }

    private void showQuestions(CustomerFeedbackResponse response) {
        if (response == null) {
            return;
        }
        formTitle.setText(response.title);
        // Lists and views are cleared together so that a second result cannot leave stale entries
        // out of line.
        questions.clear();
        answerViews.clear();
        questionsContainer.removeAllViews();
        if (response.questions != null) {
            for (CustomerFeedbackQuestion question : response.questions) {
                TextView label = new TextView(this);
                label.setText(question.question);
                questionsContainer.addView(label);
                View answer;
                // The type matches in any letter case; every other type gets a text field.
                if ("RATING".equalsIgnoreCase(question.type)) {
                    RatingBar rating = new RatingBar(this);
                    // A maxRating of zero or less falls back to five stars, and a step of 1 keeps
                    // ratings whole.
                    rating.setNumStars(question.maxRating > 0 ? question.maxRating : 5);
                    rating.setStepSize(1f);
                    answer = rating;
                } else {
                    EditText text = new EditText(this);
                    text.setHint(R.string.customer_feedback_answer_hint);
                    answer = text;
                }
                answer.setTag(question.id);
                questionsContainer.addView(answer, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                questions.add(question);
                answerViews.add(answer);
            }
        }
        message.setVisibility(View.GONE);
        // With no questions there is nothing to send, so the submit button is hidden.
        submit.setVisibility(questions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The answer given to the question at index, "" when none ("4" for four stars). */
    private String answerAt(int index) {
        View view = answerViews.get(index);
        if (view instanceof RatingBar) {
            // Zero stars counts as no answer.
            int stars = (int) ((RatingBar) view).getRating();
            return stars > 0 ? String.valueOf(stars) : "";
        }
        // Every non-rating view is an EditText, as showQuestions builds only those two kinds.
        return ((EditText) view).getText().toString().trim();
    }

    private void onSubmit() {
        JsonArray answers = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            String answer = answerAt(i);
            // The first unanswered mandatory question stops the submit with nothing sent. An
            // unanswered optional one is left out, so three questions with the second optional and
            // blank give two answers.
            if (answer.isEmpty()) {
                if (questions.get(i).mandatory) {
                    message.setText(R.string.customer_feedback_incomplete);
                    message.setVisibility(View.VISIBLE);
                    return;
                }
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("questionId", questions.get(i).id);
            item.addProperty("answer", answer);
            answers.add(item);
        }
        JsonObject feedback = new JsonObject();
        // The trigger here is the raw extra, not the encoded form used to load the questions.
        feedback.addProperty("trigger", getIntent().getStringExtra(EXTRA_TRIGGER));
        feedback.addProperty("screenName", getIntent().getStringExtra(EXTRA_SCREEN_NAME));
        feedback.add("answers", answers);
        message.setVisibility(View.GONE);
        viewModel.submitFeedback(feedback, true);
    }

    private void showError(ErrorResponseModel error) {
        // A null error or an empty display message falls back to the generic error text.
        String text = error != null && !StringUtils.isEmpty(error.displayMsg)
                ? error.displayMsg : getString(R.string.util_error_message);
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    private void showThankYou() {
        // Only the form is hidden here; closing the screen is left to the done event.
        questionsContainer.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        formTitle.setVisibility(View.GONE);
        message.setText(R.string.customer_feedback_thank_you);
        message.setVisibility(View.VISIBLE);
    }
}
