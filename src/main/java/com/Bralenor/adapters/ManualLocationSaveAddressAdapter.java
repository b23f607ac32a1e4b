/*
 * Shows saved addresses in a RecyclerView. Each row shows a tag and icon, a name, a building and
 * street line and, when a current location is known, the distance to that address. getItemCount
 * limits the list to three rows unless showAll is set. setCurrentLocation supplies the origin for
 * distances, but neither it nor showAll rebinds rows on its own. A row tap passes the address to
 * the registered SavedAddressListener, sends analytics events, marks that address as the only
 * selected one and rebinds every row.
 */
package com.Bralenor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Bralenor.MyApplication;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.models.CurrentLocationResponseModel;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.ActionLogger;
import com.Bralenor.utils.LocationUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.event.AnalyticsEventBuilder;
import com.dominos.bd.R;

import java.util.ArrayList;
import java.util.List;

public class ManualLocationSaveAddressAdapter extends RecyclerView.Adapter<ManualLocationSaveAddressAdapter.ViewHolder> {
    private Context context;
    /**
     * Only getItemCount reads this flag, so a change appears after the adapter is notified.
     */
    public boolean showAll = false;
    public interface SavedAddressListener {
        void onAddressSelected(MyAddress address);
    }
    /**
     * When null, a tap skips the callback and the first pair of analytics events, but still logs
     * the address event and updates selection.
     */
    private SavedAddressListener onAddressSelectedListener;
    /**
     * Holds the caller's list itself, so the isSelected changes made on tap act on the caller's
     * MyAddress objects.
     */
    ArrayList<MyAddress> addresses;
    /**
     * Decimal strings parsed at bind time. If either is null or empty, the distance is hidden in
     * every row.
     */
    String currentLatitude,currentLongitude;
    CurrentLocationResponseModel currentLocation;
    private String filterText = "";
    public ManualLocationSaveAddressAdapter(Context context, ArrayList<MyAddress> addresses) {
        this.context = context;
        this.currentLocation = new CurrentLocationResponseModel();
        this.addresses = addresses;

    }

    @Override
    public int getItemCount() {
        // For example, five addresses give 3 rows while collapsed, and two addresses give 2.
        if(showAll){
            return addresses.size();
        }else{
            // Collapsed list shows at most three saved addresses
            return addresses.size() <= 3 ? addresses.size() : 3;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ManualLocationSaveAddressAdapter.ViewHolder holder, int position) {

        // Any exception, such as NumberFormatException from a malformed coordinate, is printed.
        // The views this row has not reached yet keep what the recycled holder last showed.
        try {
            MyAddress address = addresses.get(position);

            // Matching is case-sensitive: only exactly "Home" and "Work" get their own icons. Any
            // other non-empty name is shown as typed with ic_other, and an empty name shows
            // "Other".
            if (!StringUtils.isNullOrEmpty(address.customer_address_name)) {
                holder.tvTag.setText(address.customer_address_name);
                if (address.customer_address_name.equals("Home")) {
                    holder.ivLocaationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home));
                } else if (address.customer_address_name.equals("Work")) {
                    holder.ivLocaationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_work));
                } else {
                    holder.ivLocaationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_other));
                }

            } else {
                holder.tvTag.setText("Other");
                holder.ivLocaationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_other));
            }

            // The address coordinates are checked only for null and "", so a blank or non-numeric
            // value reaches parseDouble and throws.
            boolean checkAddresDistane = address.latitude != null && address.longitude != null && !address.latitude.equalsIgnoreCase("") && !address.longitude.equalsIgnoreCase("") && !StringUtils.isNullOrEmpty(currentLatitude) && !StringUtils.isNullOrEmpty(currentLongitude);
            if (checkAddresDistane) {
                double distance = LocationUtil.getDistanceInKm(Double.parseDouble(currentLatitude), Double.parseDouble(currentLongitude), Double.parseDouble(address.latitude), Double.parseDouble(address.longitude));

                // One decimal for short distances, whole kilometres otherwise
                String value = (distance <= 10.0) ? String.format("%.1f", distance) : String.format("%s", (long) distance);
                String am = " Km";

                if (!StringUtils.isNullOrEmpty(address.latitude)) {
                    holder.tvDistanceValue.setVisibility(View.VISIBLE);

                    holder.tvDistanceValue.setText(value + am);
                } else {
                    holder.tvDistanceValue.setVisibility(View.INVISIBLE);
                }
            } else {
                // INVISIBLE keeps the distance's space in the layout, whereas the name below uses
                // GONE and collapses.
                holder.tvDistanceValue.setVisibility(View.INVISIBLE);
            }
            // Collects whichever of building number and street are present, in that order.
            List<String> strings = new ArrayList<>();

            if (!StringUtils.isNullOrEmpty(Util.getAddressName(address))) {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvName.setText(Util.getAddressName(address));
            } else {
                holder.tvName.setVisibility(View.GONE);
            }

            if (!StringUtils.isNullOrEmpty(address.building_number)) {
                strings.add(address.building_number);
            }

            if (!StringUtils.isNullOrEmpty(address.street_name)) {
                strings.add(address.street_name);
            }

            // With neither part present, the address text is cleared.
            if (strings.size() > 0) {
                // For example, building "12" and street "Main Rd" give "12, Main Rd".
                holder.tvAddress.setText(TextUtils.join(", ", strings));
            } else {
                holder.tvAddress.setText("");
            }
            // Compares against the full list size, not the shown count. When three of five rows
            // are shown, the third row keeps its separator.
            if (position == addresses.size() - 1) {
                holder.vSeprator.setVisibility(View.INVISIBLE);

            } else {
                holder.vSeprator.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ManualLocationSaveAddressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.manual_location_save_address_row, parent, false);
        ManualLocationSaveAddressAdapter.ViewHolder holder = new ManualLocationSaveAddressAdapter.ViewHolder(view);
        return holder;
    }

    /**
     * Inner class, so the click handler reads the adapter's addresses, listener and context
     * directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_locaation_icon)
        ImageView ivLocaationIcon;
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_distance_value)
        TextView tvDistanceValue;
        @BindView(R.id.seprator)
        View vSeprator;

        ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields from this row's views.
            ButterKnife.bind(this, view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is -1 while the holder has no adapter position, for example
                    // during a pending update. The guard prevents addresses.get(-1).
                    if (getAdapterPosition() > -1) {

                        if (onAddressSelectedListener != null) {
                            onAddressSelectedListener.onAddressSelected(addresses.get(getAdapterPosition()));

                            AnalyticsEventBuilder.forEvent("Manual_search_screen_location_selection")
                                    .setCategory("Saved Address").setAction("Selected")
                                    .setLabel("Search location leaf")
                                    .setValue("" + ViewHolder.this.getAbsoluteAdapterPosition()).send();
                            JFlEvents.getInstance().newEvent().setCategory("Saved Address").setAction("Selected").setValue("" + ViewHolder.this.getAbsoluteAdapterPosition()).setLabel("Search location leaf").send("Manual_search_screen_location_selection");
                        }

                        // Logging errors are caught here so that the selection update below still
                        // runs.
                        try {
                            if(context != null) {
                                String eventValue = "Search location leaf";
                                ActionLogger.logEvent(context, "address", "Address", "Selection Click", null, eventValue, MyApplication.getInstance().isFirstSession);
                            }
                            JFlEvents.getInstance().newEvent().setCategory("Address").setAction("Selection Click").setLabel("Search location leaf").send("address");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Leaves exactly one address selected, the tapped one, across the whole
                        // list and not just the shown rows.
                        for (int i = 0; i < addresses.size(); i++) {
                            if (i == getAdapterPosition()) {
                                addresses.get(i).isSelected = true;
                            } else {
                                addresses.get(i).isSelected = false;
                            }
                        }
                        // Rebinds every row after the selection change.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void setOnAddressSelectedListener(ManualLocationSaveAddressAdapter.SavedAddressListener onAddressSelectedListener) {
        this.onAddressSelectedListener = onAddressSelectedListener;
    }
    /**
     * Only stores the values. Rows show the new distances only after they are rebound.
     */
    public void setCurrentLocation(String latitude,String longitude){
        this.currentLatitude = latitude;
        this.currentLongitude = longitude;
    }

}
