/*
 * Shows a list of MyAddress entries as rows of the item_autosuggest layout, each with its address
 * text, a second line and a distance from the user's saved position. onCreateViewHolder inflates a
 * row and builds a ViewHolder, which binds its views through ButterKnife and reports taps to the
 * shared AddressClickListener by adapter position. onBindViewHolder then fills the row from the
 * list entry and from the current latitude and longitude kept as strings in the default
 * SharedPreferences.
 */
package com.Bralenor.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Bralenor.listeners.AddressClickListener;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.DistanceUtils;
import com.Bralenor.utils.StringUtils;
import com.dominos.bd.R;

import java.util.ArrayList;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.ViewHolder> {

    /**
     * Kept as passed, not copied: the item count and each bind read this list directly.
     */
    private ArrayList<MyAddress> addresses;
    private Context context;
    private AddressClickListener clickListener;

    /**
     * Not static, so its click handler can reach the adapter's clickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.location_icon)
        ImageView locationIcon;
        @BindView(R.id.suggestion_text)
        TextView suggestionText;
        @BindView(R.id.full_text)
        TextView fullText;

        @BindView(R.id.tv_distance_value)
        TextView tvDistanceValue;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is -1 when the holder is no longer tied to an item, such
                    // as during removal; those taps, and taps with no listener, are dropped.
                    if (getAdapterPosition() > -1 && clickListener != null) {
                        clickListener.onAddressClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public RecentSearchAdapter(ArrayList<MyAddress> addresses, Context context, AddressClickListener clickListener) {
        this.addresses = addresses;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            MyAddress address = addresses.get(position);
            if (!StringUtils.isNullOrEmpty(address.formatted_address)) {
                holder.suggestionText.setVisibility(View.VISIBLE);
                holder.suggestionText.setText(address.formatted_address);
            } else {
                holder.suggestionText.setVisibility(View.GONE);
            }
            // The second line prefers city and falls back to formatted_address; with city empty
            // and formatted_address "12 Road", both lines show "12 Road".
            if(!StringUtils.isNullOrEmpty(address.city)){
                holder.fullText.setVisibility(View.VISIBLE);
                holder.fullText.setText(address.city);
            } else if (!StringUtils.isNullOrEmpty(address.formatted_address)) {
                holder.fullText.setVisibility(View.VISIBLE);
                holder.fullText.setText(address.formatted_address);
            }else {
                holder.fullText.setVisibility(View.GONE);
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String lat=prefs.getString("Current_latitude", "");
            String lang=prefs.getString("Current_longitute", "");

            // An empty preference means no position was saved, so no distance is worked out.
            if(!lat.equalsIgnoreCase("") && !lang.equalsIgnoreCase("")){
                // Distance is only shown when the address has a latitude to measure against
                if(!StringUtils.isNullOrEmpty(address.latitude)){
                    // Values that are not numbers, or a null longitude, throw here; the catch
                    // below prints the error and hides the distance.
                    Double distance = DistanceUtils.calculateDistance(Double.valueOf(lat),Double.valueOf(lang),Double.parseDouble(address.latitude),Double.parseDouble(address.longitude));
                    // One decimal in the default locale, so 3.456 becomes "3.5", or "3,5" where
                    // commas mark decimals.
                    String formate = String.format("%.1f", distance);
                    holder.tvDistanceValue.setVisibility(View.VISIBLE);
                    holder.tvDistanceValue.setText(formate+" Km");
                }else {
                    holder.tvDistanceValue.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            // Any failure in the bind lands here; views set before it keep their values and only
            // the distance is hidden.
            e.printStackTrace();
            holder.tvDistanceValue.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params while leaving it
        // to the RecyclerView to attach the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_autosuggest, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

}
