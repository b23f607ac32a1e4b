package com.Bralenor.activity.feedback.event;

import android.content.Context;

import com.Bralenor.analytics.JFlEvents;

/** The order feedback screen's list events. */
public final class UCRFeedbackEventManager {
    private static final UCRFeedbackEventManager INSTANCE = new UCRFeedbackEventManager();

    public static UCRFeedbackEventManager get() {
        return INSTANCE;
    }

    /** An order of the list was chosen, at position (0 first). */
    public void trackOrderClick(Context context, int position) {
        JFlEvents.getInstance().getGeneralEvents().setCategory("UCR Feedback")
                .setAction("Select Order")
                .setLabel("Order " + (position + 1))
                .setScreenName("Feedback Screen")
                .sendEvent("feedback_screen");
    }
}
