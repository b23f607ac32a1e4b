/*
 * Supplies rows for a location search list, where each item is either a place suggestion with
 * structured formatting or a saved address. getView inflates a row once and reuses it through a
 * ViewHolder kept in the view's tag, then fills the tag label, address, icon and a distance in km.
 * The item list is shared with the caller and changed through addItems and clearItems. The
 * coordinates from setUserLocation are read only when a saved-address row is drawn. Tapping a row
 * logs an event and passes the item and position to the listener.
 */
package com.Bralenor.adapters.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.Bralenor.ab.VwoImplementation;
import com.Bralenor.listners.GooglePlaceItemClickListener;
import com.Bralenor.models.autosuggestsearch.GooglePlaceItem;
import com.Bralenor.utils.LocationUtil;
import com.Bralenor.utils.StringUtils;
import com.dominos.bd.R;

import java.util.ArrayList;
import java.util.List;

public class NewAutoCompleteAdapter extends BaseAdapter {


    Context context;
    /**
     * Held by reference as passed, so addItems and clearItems change the caller's list as well.
     */
    List<GooglePlaceItem> items;
    private final GooglePlaceItemClickListener listener;
    private final String key;

    /**
     * Kept as strings and parsed only when a saved-address row is drawn; both must be non-empty
     * for that row to show a distance.
     */
    String userLatitude, userLongitude;

    public NewAutoCompleteAdapter(Context context, List<GooglePlaceItem> googlePlaceItems, GooglePlaceItemClickListener listener, String key) {
        this.context = context;
        this.items = googlePlaceItems;
        this.listener = listener;
        this.key = key;
    }

    /**
     * A null argument is ignored; otherwise the new items go to the end of the shared list.
     */
    public void addItems(ArrayList<GooglePlaceItem> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    public void setUserLocation(String lat, String lng) {
        this.userLatitude = lat;
        this.userLongitude = lng;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only a new row is inflated and searched for its child views; a recycled row brings its
        // holder back from the tag set below.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.manual_location_save_address_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTag = view.findViewById(R.id.tv_tag);
            viewHolder.tvAddress = view.findViewById(R.id.tv_address);
            viewHolder.tvDistanceValue = view.findViewById(R.id.tv_distance_value);
            viewHolder.ivLocaationIcon = view.findViewById(R.id.iv_locaation_icon);
            viewHolder.vSeprator = view.findViewById(R.id.seprator);
            viewHolder.tvName = view.findViewById(R.id.tv_name);
            // tvName is hidden when the row is created, and getView never makes it visible.
            viewHolder.tvName.setVisibility(View.GONE);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The item is refreshed on every call because a recycled row can move to another position,
        // and the click handler reads it when the click happens.
        viewHolder.item = items.get(position);

        // Each call replaces the row's listener with one that captures the current position, so a
        // recycled row reports its new position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VwoImplementation.getInstance().trackEvent("SearchResultSelected");
                listener.onItemClick(viewHolder.item, position);
            }
        });

        // A row counts as a suggestion when structuredFormatting is non-null and its
        // String.valueOf is non-empty. Otherwise it is drawn as a saved address, and myAddress
        // must then be non-null.
        if (!StringUtils.isNullOrEmpty(viewHolder.item.structuredFormatting != null ? String.valueOf(viewHolder.item.structuredFormatting) : null)) {

            viewHolder.tvTag.setText(viewHolder.item.structuredFormatting.mainText);
            viewHolder.tvAddress.setText(viewHolder.item.structuredFormatting.secondaryText);
            viewHolder.ivLocaationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_other));

            if(!StringUtils.isNullOrEmpty(viewHolder.item.distanceMeters)){
                // distanceMeters holds meters as text; for example "2360" becomes 2.36 km.
                Double distanceInKM = (Double.valueOf(viewHolder.item.distanceMeters))/1000;
                String value = null;
                // Up to 10 km the value shows one decimal, so 2.36 gives "2.4", using the default
                // locale's decimal sign. Above 10 km it is cut to whole km, so 12.9 gives "12".
                if (distanceInKM <= 10) {
                    value = String.format("%.1f", distanceInKM);
                } else {
                    value = String.format("%s", (long) (distanceInKM + 0));
                }

                if (value != null) {
                    viewHolder.tvDistanceValue.setVisibility(View.VISIBLE);
                    viewHolder.tvDistanceValue.setText(value+" Km");
                } else {
                    viewHolder.tvDistanceValue.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.tvDistanceValue.setVisibility(View.INVISIBLE);
            }

        } else {

            // The fields are joined as they are, so a null field appears as "null" in the address
            // text.
            viewHolder.tvAddress.setText(viewHolder.item.myAddress.building_number + " , " + viewHolder.item.myAddress.street_name + " , " + viewHolder.item.myAddress.city);

            if (!StringUtils.isNullOrEmpty(viewHolder.item.myAddress.customer_address_name)) {
                // Only the exact, case-sensitive names Home and Work get their own icons. Any
                // other name gets the generic icon but still shows its own label.
                if (viewHolder.item.myAddress.customer_address_name.equals("Home")) {
                    viewHolder.ivLocaationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_home));
                } else if (viewHolder.item.myAddress.customer_address_name.equals("Work")) {
                    viewHolder.ivLocaationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_work));
                } else {
                    viewHolder.ivLocaationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_other));
                }
                viewHolder.tvTag.setText(viewHolder.item.myAddress.customer_address_name);
            } else {
                viewHolder.ivLocaationIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_other));
                viewHolder.tvTag.setText("Other");
            }

            // A distance needs all four coordinates, and an empty one hides the label. A
            // non-numeric coordinate makes parseDouble throw NumberFormatException.
            if (!StringUtils.isNullOrEmpty(viewHolder.item.myAddress.latitude) && !StringUtils.isNullOrEmpty(viewHolder.item.myAddress.longitude) && !StringUtils.isNullOrEmpty(userLatitude) && !StringUtils.isNullOrEmpty(userLongitude)) {
                // The user's latitude and longitude come first, then the address's. The result
                // follows the same 10 km formatting rule as suggestions.
                double distance = LocationUtil.getDistanceInKm(Double.parseDouble(userLatitude), Double.parseDouble(userLongitude), Double.parseDouble(viewHolder.item.myAddress.latitude), Double.parseDouble(viewHolder.item.myAddress.longitude));

                String value = null;
                if (distance <= 10) {
                    value = String.format("%.1f", distance);
                } else {
                    value = String.format("%s", (long) (distance + 0));
                }

                if (!StringUtils.isNullOrEmpty(viewHolder.item.myAddress.latitude)) {
                    viewHolder.tvDistanceValue.setVisibility(View.VISIBLE);
                    viewHolder.tvDistanceValue.setText(value+" Km");
                } else {
                    viewHolder.tvDistanceValue.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.tvDistanceValue.setVisibility(View.INVISIBLE);
            }

        }

        return view;
    }

    class ViewHolder {
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_locaation_icon)
        ImageView ivLocaationIcon;
        @BindView(R.id.tv_distance_value)
        TextView tvDistanceValue;
        @BindView(R.id.seprator)
        View vSeprator;

        GooglePlaceItem item;
    }

}
