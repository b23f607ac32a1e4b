package com.Bralenor.activity.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Bralenor.activity.home.HomeActivity;
import com.Bralenor.models.WidgetModel;
import com.dominos.bd.R;

/**
 * The order card of the home screen (track order, last order / reorder). It adds the card tagged
 * "trackorder", where the home screen fills in the order, and asks the screen to load the order
 * for this widget; the screen drops the card when there is no order to show.
 */
public class OrderWidget {

    private final HomeActivity activity;
    private final WidgetModel widgetModel;

    public OrderWidget(HomeActivity activity, WidgetModel widgetModel) {
        this.activity = activity;
        this.widgetModel = widgetModel;
    }

    /** kind is the widget's kind ("trackorder", "trackorder_reorder", "reorder"). */
    public void attach(ViewGroup container, String kind) {
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_order, container, false);
        view.setTag("trackorder");
        view.setContentDescription(kind);
        container.addView(view);
        activity.loadTrackOrder(widgetModel);
    }
}
