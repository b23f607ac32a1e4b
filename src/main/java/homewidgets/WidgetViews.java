package homewidgets;

import android.view.View;
import android.widget.TextView;

import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.utils.StringUtils;

/**
 * What the home widgets share: the title line and the impression each shown widget records.
 */
final class WidgetViews {

    private WidgetViews() {
    }

    /** Shows the title, or hides the line when the widget has none. */
    static void bindTitle(TextView titleView, String title) {
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /** Queues "position|type|label" for the impressions the home screen sends after building. */
    static void addImpression(HomeActivity activity, int position, WidgetModel widgetModel) {
        activity.pendingItems.add(position + "|" + widgetModel.type + "|" + widgetModel.label);
    }
}
