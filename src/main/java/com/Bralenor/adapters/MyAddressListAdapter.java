/*
 * Shows saved addresses in a RecyclerView, one row_item_my_address row for each MyAddress in the
 * list passed in. onBindViewHolder fills in the tag, the name and the joined address lines, and
 * hides the divider on the last row. The ViewHolder is bound through ButterKnife and sends delete
 * and edit taps to the hosting MyAddressActivity, using the row's adapter position. The context
 * must therefore be a MyAddressActivity, because both tap paths cast it. The list is held by
 * reference, so a caller that changes it must notify the adapter.
 */
package com.Bralenor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Bralenor.MyApplication;
import com.Bralenor.activity.address.MyAddressActivity;
import com.Bralenor.analytics.JFlEvents;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.AnalyticsUtil;
import com.Bralenor.utils.Util;
import com.Bralenor.utils.StringUtils;
import com.dominos.bd.R;

import java.util.ArrayList;

public class MyAddressListAdapter extends RecyclerView.Adapter<MyAddressListAdapter.ViewHolder> {
    private Context context;
    /**
     * The list is shared with the caller, and its size is the item count with no cap.
     */
    ArrayList<MyAddress> addresses;

    public MyAddressListAdapter(Context context, ArrayList<MyAddress> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Any exception while binding is printed and swallowed; a failure part-way leaves the rest
        // of a recycled row showing its earlier content.
        try {
            MyAddress myAddress = addresses.get(i);
            // The tag is shown only when customer_address_name is non-empty; otherwise the whole
            // view is hidden rather than left blank.
            if (!StringUtils.isEmpty(myAddress.customer_address_name)) {
                viewHolder.tvTag.setVisibility(View.VISIBLE);
                viewHolder.tvTag.setText(myAddress.customer_address_name);
            } else {
                viewHolder.tvTag.setVisibility(View.GONE);
            }
            ArrayList<String> addressLines = new ArrayList<>();
            // Util.getAddressName is evaluated twice, once for the check and once for the text.
            if (!StringUtils.isEmpty(Util.getAddressName(myAddress))) {
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.tvName.setText(Util.getAddressName(myAddress));
            } else {
                viewHolder.tvName.setVisibility(View.GONE);
            }
            // Building number comes first, then street: "12" and "Lake Road" give "12, Lake Road",
            // a street alone gives "Lake Road", and neither gives empty text.
            if (!StringUtils.isEmpty(myAddress.building_number)) {
                addressLines.add(myAddress.building_number);
            }
            if (!StringUtils.isEmpty(myAddress.street_name)) {
                addressLines.add(myAddress.street_name);
            }
            if (addressLines.size() > 0) {
                String address = TextUtils.join(", ", addressLines);
                viewHolder.tvAddress.setText(address);
            } else {
                // tvAddress stays visible with empty text here, so the row keeps its height.
                viewHolder.tvAddress.setText("");
            }

            // No divider below the last row
            if (i == addresses.size() - 1) {
                viewHolder.dottedView.setVisibility(View.GONE);

            } else {
                viewHolder.dottedView.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.row_item_my_address, viewGroup, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.dotted_view)
        View dottedView;

        ViewHolder(View view) {
            super(view);
            // Binding here assigns the four view fields and connects the edit and delete listeners
            // to onViewClicked.
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.tv_delete, R.id.tv_edit})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.tv_delete:
                    MyAddressActivity myAddressActivity = (MyAddressActivity) context;
                    // getAdapterPosition can be -1 while the row is being removed or laid out, and
                    // that value is passed to the activity unchanged.
                    myAddressActivity.showRemoveDialog(getAdapterPosition());
                    try {
                        // The analytics calls run after the dialog is shown, and their exceptions
                        // are caught so a tracking failure cannot undo or block the tap.
                        AnalyticsUtil.sendEvent(context, "address", "Address", "My Addresses", "Attempt", "My Addresses Screen", MyApplication.getInstance().analyticsParams);
                        JFlEvents.getInstance().newEvent().setCategory("Address").setAction("My Addresses").setLabel("Attempt").setScreenName("My Addresses Screen").sendEvent("address");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.tv_edit:
                    ((MyAddressActivity) context).editAddress(getAdapterPosition());
                    break;
            }
        }
    }
}
