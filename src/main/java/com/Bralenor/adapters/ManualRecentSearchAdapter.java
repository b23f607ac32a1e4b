/*
 * Lists recent search addresses in a RecyclerView. Each row shows the formatted address, a
 * secondary line and, when a current location is set, the distance. The list and listener are
 * fixed at construction. setCurrentLocation only stores coordinates that are read at the next
 * bind. A tap reports the absolute position and address to the listener and sends two analytics
 * events, without changing any stored state.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.LocationUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.dominos.bd.R;

import java.util.ArrayList;

public class ManualRecentSearchAdapter extends RecyclerView.Adapter<ManualRecentSearchAdapter.ViewHolder> {
    /**
     * Held by reference with no cap on the row count.
     */
    private final ArrayList<MyAddress> recentAddresses;
    private final Context context;
    String currentLatitude,currentLongitude;
    /**
     * May be null, in which case taps do nothing.
     */
    private final RecentSearchListener listener;

    public interface RecentSearchListener {
        void onAddressSelected(int position,MyAddress address);
    }

    public ManualRecentSearchAdapter(
        ArrayList<MyAddress> recentAddresses,
        Context context,
        RecentSearchListener listener) {
        this.recentAddresses = recentAddresses;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return  recentAddresses.size();
    }

    @Override
    public void onBindViewHolder(ManualRecentSearchAdapter.ViewHolder holder, int position) {
        // An exception, for example from parsing a malformed coordinate, is printed. The rest of
        // the row keeps the recycled holder's previous content.
        try {
            MyAddress myAddress = recentAddresses.get(position);


            if (!StringUtils.isNullOrEmpty(myAddress.formatted_address)) {
                holder.suggestionText.setVisibility(View.VISIBLE);
                holder.suggestionText.setText( myAddress.formatted_address);
            } else {
                holder.suggestionText.setVisibility(View.GONE);
            }

            // Prefer the city as secondary text, fall back to the full address
            if (!StringUtils.isNullOrEmpty(myAddress.city)) {
                holder.fullText.setVisibility(View.VISIBLE);
                holder.fullText.setText(myAddress.city);
            } else if (!StringUtils.isNullOrEmpty(myAddress.formatted_address)){
                holder.fullText.setVisibility(View.VISIBLE);
                holder.fullText.setText(myAddress.formatted_address);
            }else{
                holder.fullText.setVisibility(View.GONE);
            }
            // All four coordinates must be non-empty. A non-numeric value still throws in
            // parseDouble.
            if(myAddress.latitude != null && myAddress.longitude != null && !myAddress.latitude.equalsIgnoreCase("") && !myAddress.longitude.equalsIgnoreCase("") && !StringUtils.isNullOrEmpty(currentLatitude) && !StringUtils.isNullOrEmpty(currentLongitude)) {
                double distance = LocationUtil.getDistanceInKm(Double.parseDouble(currentLatitude), Double.parseDouble(currentLongitude), Double.parseDouble(myAddress.latitude), Double.parseDouble(myAddress.longitude));

                // At the boundary, 9.96 km rounds to "10.0", and 10.4 km truncates to "10".
                String value = (distance <= 10.0)? String.format("%.1f", distance) : String.format("%s", (long) distance);
                String am = " Km";

                if(!StringUtils.isNullOrEmpty(myAddress.latitude)){
                    holder.tvDistanceValue.setVisibility(View.VISIBLE);

                    holder.tvDistanceValue.setText(value + am);
                }
                else{
                    holder.tvDistanceValue.setVisibility(View.INVISIBLE);
                }
            }
            else{
                holder.tvDistanceValue.setVisibility(View.INVISIBLE);
            }
            // The last item hides its separator, so the list ends without a trailing line.
            if (position ==recentAddresses.size() - 1) {
                holder.vSeprator.setVisibility(View.INVISIBLE);

            } else {
                holder.vSeprator.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ManualRecentSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the item_autosuggest row layout, which the RecyclerView attaches itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_autosuggest, parent, false);
        return new ManualRecentSearchAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.location_icon)
        ImageView locationIcon;
        @BindView(R.id.suggestion_text)
        TextView suggestionText;
        @BindView(R.id.full_text)
        TextView fullText;
        @BindView(R.id.tv_distance_value)
        TextView tvDistanceValue;
        @BindView(R.id.seprator)
        View vSeprator;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        private void onItemClicked(View view) {

            // The absolute position is -1 when the holder is not bound to an adapter item, so the
            // list is never indexed with it.
            if(getAbsoluteAdapterPosition() > -1 && listener != null) {
                listener.onAddressSelected(getAbsoluteAdapterPosition(),recentAddresses.get(getAbsoluteAdapterPosition()));
                AnalyticsEventBuilder.forEvent("Manual_search_screen_location_selection")
                        .setCategory("Recent Search").setAction("Selected").setLabel("Search location leaf").setValue("" + ViewHolder.this.getAbsoluteAdapterPosition()).send();
                JFlEvents.getInstance().newEvent().setCategory("Recent Search").setAction("Selected").setValue("" + ViewHolder.this.getAbsoluteAdapterPosition()).setLabel("Search location leaf").send("Manual_search_screen_location_selection");
            }
        }


    }
    /**
     * Coordinates are kept as strings and parsed by onBindViewHolder. Nothing here rebinds rows.
     */
    public void setCurrentLocation(String latitude,String longitude){
        this.currentLatitude = latitude;
        this.currentLongitude = longitude;
    }
}
