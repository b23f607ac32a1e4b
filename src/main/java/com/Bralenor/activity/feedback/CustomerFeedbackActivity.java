package com.Bralenor.activity.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.utils.Util;

/**
 * The customer feedback form. For now the screen shows its title only.
 */
public class CustomerFeedbackActivity extends AppCompatActivity {
    public static final String EXTRA_TRIGGER = "feedback_trigger";
    public static final String EXTRA_SCREEN_NAME = "screen_name";

    /**
     * Opens the form; trigger says what led to it ("home from thankyou" …), screenName where it
     * was opened.
     */
    public static void start(Context context, String trigger, String screenName) {
        Intent intent = new Intent(context, CustomerFeedbackActivity.class)
                .putExtra(EXTRA_TRIGGER, trigger)
                .putExtra(EXTRA_SCREEN_NAME, screenName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the form only when the app config has feedback enabled. */
    public static void launchIfEligible(Context context, String trigger, String screenName) {
        BaseConfigResponse config = Util.getBaseConfig(context);
        if (config != null && config.isFeadbackEnable) {
            start(context, trigger, screenName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_customer_feedback);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_customer_feedback);
    }
}
