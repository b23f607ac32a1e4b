/*
 * Shows each entry of a widget model's data list as a titled row and sends taps through openItem,
 * which is static so other code can call it directly. A null model or a null data list shows no
 * rows, and setWidgetModel swaps the model and redraws every row. openItem marks the home screen
 * as the source on the application. It then either follows the entry's first CTA link as a deep
 * link or starts MenuActivity with the extra "home" set to true.
 */
package com.Bralenor.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.MenuActivity;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.WidgetResponseData;
import com.Bralenor.utils.Util;
import com.dominos.bd.R;

/**
 * Lists the entries (data) of one home widget. A tap follows the entry's first CTA link, or opens
 * the menu when the entry has none.
 */
public class HomeProductListingAdapter extends RecyclerView.Adapter<HomeProductListingAdapter.ViewHolder> {

    private final Activity activity;
    private WidgetModel widgetModel;

    public HomeProductListingAdapter(Activity activity, WidgetModel widgetModel) {
        this.activity = activity;
        this.widgetModel = widgetModel;
    }

    public WidgetModel getWidgetModel() {
        return widgetModel;
    }

    public void setWidgetModel(WidgetModel widgetModel) {
        this.widgetModel = widgetModel;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_widget, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Data is not null here, because getItemCount returns 0 when the model or its data is
        // null, so bind is never reached in that case.
        final WidgetResponseData item = widgetModel.data.get(position);
        holder.title.setText(item.title);
        // The item is captured at bind time, so a tap opens the entry this row was last bound to.
        holder.itemView.setOnClickListener(v -> openItem(activity, item));
    }

    @Override
    public int getItemCount() {
        return widgetModel == null || widgetModel.data == null ? 0 : widgetModel.data.size();
    }

    /**
     * Opens what a home widget entry points at: its first CTA link, else the menu.
     */
    public static void openItem(Activity activity, WidgetResponseData item) {
        // This is set before either branch runs, so whichever screen opens next sees the home
        // screen as its source.
        MyApplication.getInstance().sourceScreen = "Home Screen";
        if (item != null && item.cta != null && item.cta.links != null && !item.cta.links.isEmpty()) {
            // Only the first link is used. For example, with links [a, b], a's url is opened with
            // the entry title passed along. A null item, CTA or link list, or an empty link list,
            // falls through to the menu.
            Util.openDeepLink(item.cta.links.get(0).url, activity, item.title);
        } else {
            activity.startActivity(new Intent(activity, MenuActivity.class).putExtra("home", true));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvWidgetItemTitle);
        }
    }
}
