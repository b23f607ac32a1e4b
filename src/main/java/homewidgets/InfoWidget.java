/*
 * Builds one information banner view for each attach call and adds it to the container. The tag
 * both marks the view and chooses its background, and the titles of the entries are joined into
 * the body text. The impression is reported through WidgetViews only after the view is added. The
 * fields are set once in the constructor and only read by attach.
 */
package homewidgets;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.adapters.HomeProductListingAdapter;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.WidgetResponseData;
import com.dominos.bd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An information banner: the widget's title over the lines of its entries, plain or with curved
 * corners ("curved_banner"). A tap follows the first entry.
 */
public class InfoWidget {

    private final HomeActivity activity;
    private final WidgetModel widgetModel;
    /** 1-based place of the widget on the home screen, reported with its impression. */
    private final int position;

    public InfoWidget(HomeActivity activity, WidgetModel widgetModel, int position) {
        this.activity = activity;
        this.widgetModel = widgetModel;
        this.position = position;
    }

    public void attach(ViewGroup container, String tag) {
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_info, container, false);
        view.setTag(tag);
        // Only the exact tag "curved_banner" gets the curved background; any other tag, null
        // included, gets the plain one.
        view.setBackgroundResource("curved_banner".equals(tag) ? R.drawable.bg_info_widget_curved : R.drawable.bg_info_widget_plain);
        WidgetViews.bindTitle((TextView) view.findViewById(R.id.widgetInfoTitle), widgetModel.label);

        // Null entries and empty titles are skipped. For example, titles "Open late", null and ""
        // give the text "Open late", and no entries give an empty text.
        List<String> lines = new ArrayList<>();
        if (widgetModel.data != null) {
            for (WidgetResponseData item : widgetModel.data) {
                if (item != null && !TextUtils.isEmpty(item.title)) {
                    lines.add(item.title);
                }
            }
        }
        WidgetViews.bindTitle((TextView) view.findViewById(R.id.widgetInfoText), TextUtils.join("\n", lines));

        // Without entries the banner gets no click handler, so the get(0) is only reached when an
        // entry exists.
        if (widgetModel.data != null && !widgetModel.data.isEmpty()) {
            view.setOnClickListener(v -> HomeProductListingAdapter.openItem(activity, widgetModel.data.get(0)));
        }
        container.addView(view);
        WidgetViews.addImpression(activity, position, widgetModel);
    }
}
