package helpers;

import android.content.Context;

import com.Bralenor.utils.event.AnalyticsEventBuilder;

import java.util.Map;

/**
 * Tags the user with an event and its data (for example the loyalty program they joined).
 */
public final class EventTagger {
    private EventTagger() {
    }

    public static void trackEvent(Context context, Map<String, Object> data, String eventName) {
        AnalyticsEventBuilder builder = AnalyticsEventBuilder.create(eventName);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            builder.attribute(entry.getKey(), entry.getValue());
        }
        builder.send();
    }
}
