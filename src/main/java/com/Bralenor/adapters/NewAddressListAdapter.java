/*
 * Lists saved addresses in a RecyclerView with a check icon marking the selected one, and reports
 * taps to an AddressActionListener set by the caller. onBindViewHolder picks the row's options
 * layout from login state and source, fills name, address lines and tag, and chooses a green or
 * gray check from isSelected. getItemCount caps the list at four rows until setShowAll(true). A
 * row tap calls the listener, sends analytics, then moves isSelected to that row and redraws every
 * row. Edit and delete taps pass positions to the listener. setSource and setListener are read at
 * bind and tap time, so they take effect on the next bind or tap.
 */
package com.Bralenor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.MyApplication;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.dominos.bd.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewAddressListAdapter extends RecyclerView.Adapter<NewAddressListAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list is shared with the caller, and the row-tap handler writes isSelected into its
     * elements, so the caller sees selection changes.
     */
    private final CopyOnWriteArrayList<MyAddress> addresses;
    private boolean showAll;
    /**
     * An empty default means a guest sees the bottom options unless setSource was given "cart"
     * (compared ignoring case).
     */
    private String source = "";
    /**
     * The listener may be null; every tap path checks it before calling, so taps without a
     * listener still update selection and analytics.
     */
    private AddressActionListener listener;

    public NewAddressListAdapter(Context context, CopyOnWriteArrayList<MyAddress> addresses, boolean showAll) {
        this.context = context;
        this.addresses = addresses;
        this.showAll = showAll;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        MyAddress myAddress = addresses.get(i);
        // The check icon is always visible; only its image changes below.
        viewHolder.ivSelection.setVisibility(View.VISIBLE);
        // Guests see edit/delete options below the row, except when opened from the cart
        if (!PrefsUtil.getBoolean(context, "is_login", false)) {
            if (!(source.equalsIgnoreCase("cart"))) {
                viewHolder.llBottomOptions.setVisibility(View.VISIBLE);
                viewHolder.tvEditRight.setVisibility(View.GONE);
            } else {
                viewHolder.llBottomOptions.setVisibility(View.GONE);
                viewHolder.tvEditRight.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.llBottomOptions.setVisibility(View.GONE);
            viewHolder.tvEditRight.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(Util.getAddressName(myAddress))) {
            viewHolder.tvName.setVisibility(View.VISIBLE);
            viewHolder.tvName.setText(Util.getAddressName(myAddress));
        } else {
            viewHolder.tvName.setVisibility(View.GONE);
        }
        // Example: building "12" and street "Lake Road" give "12, Lake Road"; a row with neither
        // has tvAddress hidden entirely.
        ArrayList<String> addressLines = new ArrayList<>();
        if (!StringUtils.isEmpty(myAddress.building_number)) {
            addressLines.add(myAddress.building_number);
        }
        if (!StringUtils.isEmpty(myAddress.street_name)) {
            addressLines.add(myAddress.street_name);
        }
        if (addressLines.size() > 0) {
            String address = TextUtils.join(", ", addressLines);
            viewHolder.tvAddress.setVisibility(View.VISIBLE);
            viewHolder.tvAddress.setText(address);
        } else {
            viewHolder.tvAddress.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(myAddress.customer_address_name)) {
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            viewHolder.tvTag.setText(myAddress.customer_address_name);
        } else {
            viewHolder.tvTag.setVisibility(View.GONE);
        }
        // The icon follows the isSelected flag on the model, so the selection survives rebinding
        // and recycling.
        if (myAddress.isSelected) {
            viewHolder.ivSelection.setImageResource(R.drawable.green_check);
        } else {
            viewHolder.ivSelection.setImageResource(R.drawable.gray_check);
        }

        // This compares with the full list size, not getItemCount: with six addresses and showAll
        // false, rows 0 to 3 are shown and all keep their divider.
        if (i == addresses.size() - 1) {
            viewHolder.dottedView.setVisibility(View.GONE);

        } else {
            viewHolder.dottedView.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row_item_my_address layout is used, so it must contain every view the
        // ViewHolder binding requires, including tv_edit_right and ll_bottom_options.
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.row_item_my_address, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    /**
     * The listener is stored without notifying; it applies from the next tap.
     */
    public void setListener(AddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row, because changing the cap adds or removes rows beyond the fourth.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    // Only four rows are shown until the full list is requested
    @Override
    public int getItemCount() {
        if (showAll) {
            return addresses.size();
        }
        // Example: six addresses give 4, two give 2, an empty list gives 0.
        return Math.min(4, addresses.size());
    }

    /**
     * No redraw happens here, and the value must not be null, since onBindViewHolder calls
     * equalsIgnoreCase on it for guest users.
     */
    public void setSource(String source) {
        this.source = source;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_selection)
        ImageView ivSelection;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_delete)
        TextView tvDelete;
        @BindView(R.id.tv_edit)
        TextView tvEdit;
        @BindView(R.id.tv_edit_right)
        TextView tvEditRight;
        @BindView(R.id.dotted_view)
        View dottedView;
        @BindView(R.id.ll_bottom_options)
        LinearLayout llBottomOptions;

        /**
         * ButterKnife.bind assigns the fields and the edit/delete handlers first; the whole-row
         * listener is then attached to the root view.
         */
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored unless getAdapterPosition() is above -1. The listener receives the address
                    // before the flags change, so it still sees the previous isSelected values.
                    if (getAdapterPosition() > -1) {
                        if (listener != null) {
                            listener.onAddressSelected(addresses.get(getAdapterPosition()));
                        }
                        // Analytics exceptions are caught so the selection update below still
                        // runs.
                        try {
                            if(context != null){
                                AnalyticsUtil.sendEvent(context, "address",
                                        "Address", "Selection Click", null,
                                        "Location My Address Screen", MyApplication.getInstance().analyticsParams);
                            }

                            JFlEvents.getInstance().newEvent().setCategory("Address").setAction("Selection Click").setScreenName("Location My Address Screen").sendEvent("address");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Mark only the clicked address as selected
                        for (int i = 0; i < addresses.size(); i++) {
                            MyAddress myAddress = addresses.get(i);
                            myAddress.isSelected = i == getAdapterPosition();
                        }
                        // Every row is redrawn so the previously selected row also switches back
                        // to the gray check.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Reached through the binding's debounced listeners for the three action views, never for
         * a tap on the row itself.
         */
        @OnClick({R.id.tv_delete, R.id.tv_edit, R.id.tv_edit_right})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.tv_delete:
                    if (listener != null) {
                        // The position is passed without the > -1 check the row tap uses, so the
                        // listener may receive -1.
                        listener.onDeleteClicked(getAdapterPosition());
                    }
                    break;
                case R.id.tv_edit:
                // Both edit views fall through to the same branch and share the listener call and
                // analytics.
                case R.id.tv_edit_right:
                    if(listener!=null){
                        listener.onEditClicked(getAdapterPosition());
                    }
                    try {


                        // A non-empty stored pref_final_order_amount sends the plain event;
                        // otherwise the detailed event with "Yes" is sent. The second analytics
                        // event is the same either way.
                        if (!StringUtils.isEmpty(PrefsUtil.getString(context, "pref_final_order_amount", ""))) {
                            AnalyticsUtil.sendEvent(context, "address",
                                    "Address", "Edit", null,
                                    "Location My Address Screen", MyApplication.getInstance().analyticsParams);


                            JFlEvents.getInstance().newEvent().setCategory("Address").setAction("Edit").setScreenName("Location My Address Screen").sendEvent("address");
                        } else {
                            AnalyticsUtil.sendDetailedEvent(context, "address", "Address",
                                    "Edit", null, "Yes", "Location My Address Screen", MyApplication.getInstance().analyticsParams, null, null, null, null);


                            JFlEvents.getInstance().newEvent().setCategory("Address").setAction("Edit").setScreenName("Location My Address Screen").sendEvent("address");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Callbacks from the address rows. Edit and delete pass getAdapterPosition() as it stands at tap time, while
     * selection passes the address itself.
     */
    public interface AddressActionListener {
        void onAddressSelected(MyAddress address);

        /**
         * The position indexes the full addresses list, since rows map one-to-one to list indices.
         */
        void onEditClicked(int i);

        void onDeleteClicked(int i);
    }
}
