package homewidgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.adapters.HomeProductListingAdapter;
import com.Bralenor.models.WidgetModel;
import com.dominos.bd.R;

/**
 * A home widget shown as a titled card with a horizontal row of its entries (banners, products,
 * favourites, offers).
 */
public class CardWidget {

    private final HomeActivity activity;
    private final WidgetModel widgetModel;
    /** 1-based place of the widget on the home screen, reported with its impression. */
    private final int position;

    public CardWidget(HomeActivity activity, WidgetModel widgetModel, int position) {
        this.activity = activity;
        this.widgetModel = widgetModel;
        this.position = position;
    }

    /**
     * Adds the card to the container, tagged so the screen can find it again (for example
     * "favourite_local").
     */
    public void attach(ViewGroup container, String tag) {
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_card, container, false);
        view.setTag(tag);
        WidgetViews.bindTitle((TextView) view.findViewById(R.id.widgetCardTitle), widgetModel.label);
        RecyclerView recyclerView = view.findViewById(R.id.homeInnerRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new HomeProductListingAdapter(activity, widgetModel));
        container.addView(view);
        WidgetViews.addImpression(activity, position, widgetModel);
    }
}
