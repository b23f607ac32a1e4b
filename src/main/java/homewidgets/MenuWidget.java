/*
 * Shows one home-screen widget as a card whose entries sit in a three-column grid. attach inflates
 * the card layout, sets its title through WidgetViews.bindTitle (the title line is hidden when the
 * label is empty), and hands the widget model to a HomeProductListingAdapter on the card's
 * RecyclerView. It then adds the card to the container and queues the widget's impression. The
 * activity, model and position are fixed at construction, so attach only places the card and
 * records it.
 */
package homewidgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.adapters.HomeProductListingAdapter;
import com.Bralenor.models.WidgetModel;
import com.dominos.bd.R;

/**
 * The menu widget: the widget's entries (menu categories) in a grid of three columns.
 */
public class MenuWidget {

    private static final int COLUMNS = 3;

    private final HomeActivity activity;
    private final WidgetModel widgetModel;
    /** 1-based place of the widget on the home screen, reported with its impression. */
    private final int position;

    public MenuWidget(HomeActivity activity, WidgetModel widgetModel, int position) {
        this.activity = activity;
        this.widgetModel = widgetModel;
        this.position = position;
    }

    public void attach(ViewGroup container, String tag) {
        // The card is inflated without being attached, so it takes the container's layout params
        // but joins the container only at addView below.
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_card, container, false);
        view.setTag(tag);
        WidgetViews.bindTitle((TextView) view.findViewById(R.id.widgetCardTitle), widgetModel.label);
        RecyclerView recyclerView = view.findViewById(R.id.homeInnerRecycler);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
        recyclerView.setAdapter(new HomeProductListingAdapter(activity, widgetModel));
        container.addView(view);
        // This runs after the card is added, so only a card that was placed queues its
        // "position|type|label" entry.
        WidgetViews.addImpression(activity, position, widgetModel);
    }
}
