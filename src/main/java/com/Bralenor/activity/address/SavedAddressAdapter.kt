/*
 * Shows saved addresses in a RecyclerView and lets the user mark one of them as selected.
 * onCreateViewHolder inflates a row whose views are filled by ButterKnife. onBindViewHolder then
 * styles the row from its MyAddress: recipient lines, selected or unselected background and icon,
 * street and full-address text, and a tag icon chosen from the address name. Tapping a row
 * rewrites the isSelected flags in the caller's ArrayList in place, redraws every row and reports
 * the choice to the listener. Tapping tv_edit reports an edit and sends two tracking events.
 */
package com.Bralenor.activity.address

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.Bralenor.models.MyAddress
import com.Bralenor.analytics.JFlEvents
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.ViewVisibilityHelper
import com.Bralenor.utils.event.AnalyticsEventBuilder
import com.Bralenor.utils.address.AddressUtils
import com.dominos.bd.R
import java.util.ArrayList

class SavedAddressAdapter(
    private val mContext: Context,
    private val list: ArrayList<MyAddress>,
    private val listener: OnAddressActionListener?
) : RecyclerView.Adapter<SavedAddressAdapter.ViewHolder>() {

    interface OnAddressActionListener {
        fun onEditAddress(position: Int, myAddress: MyAddress?)
        fun onSelectAddress(position: Int, myAddress: MyAddress?)
    }

    /**
     * Returns the index of the first address with isSelected set, or -1 when none is set or the
     * list is empty. For example, flags [false, true, false] return 1.
     */
    fun getSelectedPosition(): Int {
        var size: Int
        if (list.size.also { size = it } > 0) {
            var position = 0
            do {
                if (list.get(position).isSelected) {
                    return position
                }
            } while (++position < size)
        }
        return -1
    }

    /**
     * Any exception thrown while binding is caught and logged under TAG instead of propagating out
     * of the adapter.
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        try {
            val myAddress = list[i]
            // Each branch sets visibility explicitly because holders are recycled. Without the
            // hide calls, a row could keep showing a previous address's recipient.
            if (AddressUtils.hasRecipientDetails(myAddress)) {
                holder.tvRecipient_name?.let { ViewVisibilityHelper.show(it) }
                holder.tvRecipient_number?.let { ViewVisibilityHelper.show(it) }
                holder.tvRecipient_name?.text = myAddress.recipient_name
                holder.tvRecipient_number?.text = myAddress.recipient_number
            } else {
                holder.tvRecipient_name?.let { ViewVisibilityHelper.hide(it) }
                holder.tvRecipient_number?.let { ViewVisibilityHelper.hide(it) }
            }
            // Selected rows get the blue background and icon, and all others get the gray ones.
            // Both are set on every bind for the same recycling reason.
            if (myAddress.isSelected) {
                holder.rvMaintainer?.background =
                    ContextCompat.getDrawable(mContext, R.drawable.address_container_blue_bg)
                holder.ivSelectIcon?.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_address_subtract_blue
                    )
                )
            } else {
                holder.rvMaintainer?.background =
                    ContextCompat.getDrawable(mContext, R.drawable.address_container_gray_bg)
                holder.ivSelectIcon?.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_subtract
                    )
                )
            }
            // The street line and the full-address line are each shown only when
            // StringUtils.isEmpty reports non-empty text; otherwise they are hidden.
            val streetBuilding = AddressUtils.getStreetBuilding(myAddress)
            if (!StringUtils.isEmpty(streetBuilding)) {
                holder.tvStreetBuilding?.let { ViewVisibilityHelper.show(it) }
                holder.tvStreetBuilding?.text = streetBuilding
            } else {
                holder.tvStreetBuilding?.let { ViewVisibilityHelper.hide(it) }
            }
            val fullAddress = AddressUtils.getFullAddress(myAddress)
            if (!StringUtils.isEmpty(fullAddress)) {
                holder.tvAddress?.let { ViewVisibilityHelper.show(it) }
                holder.tvAddress?.text = fullAddress
            } else {
                holder.tvAddress?.let { ViewVisibilityHelper.hide(it) }
            }
            // The tag icon is chosen by a case-insensitive prefix of the address name. "Home 2"
            // gets ic_home, "office A" or "WORK" gets ic_work, and "Parents" gets ic_other.
            // Because only the prefix is checked, "Homestead" also gets ic_home.
            if (!StringUtils.isEmpty(myAddress.customer_address_name)) {
                holder.tvTag?.text = myAddress.customer_address_name
                val x1 = "Home"
                val x2 = myAddress.customer_address_name
                val ignoreCase = true
                if (x2.startsWith(x1, ignoreCase)) {
                    holder.ivHome?.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.ic_home
                        )
                    )
                } else if (!myAddress.customer_address_name.startsWith(
                        "office",
                        ignoreCase
                    ) && !myAddress.customer_address_name.startsWith("Work", ignoreCase)
                ) {
                    holder.ivHome?.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.ic_other
                        )
                    )
                } else {
                    holder.ivHome?.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.ic_work
                        )
                    )
                }
            } else {
                // With no address name, the tag text falls back to the "other" string resource and
                // the ic_other icon.
                holder.tvTag?.text = mContext.getString(R.string.other)
                holder.ivHome?.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_other
                    )
                )
            }
        } catch (e: Exception) {
            DominosLog.log(TAG, e.message)
        }
    }

    /**
     * The row is inflated with the parent only for layout parameters, not attached, because the
     * RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.saved_arrdress_row, viewGroup, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The class is inner so its click handlers can read and change the adapter's list and call its
     * notify methods.
     */
    @SuppressLint("NonConstantResourceId")
    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        @BindView(R.id.iv_home)
        @JvmField
        var ivHome: ImageView? = null

        @BindView(R.id.tv_address)
        @JvmField
        var tvAddress: TextView? = null

        @BindView(R.id.iv_select_icon)
        @JvmField
        var ivSelectIcon: ImageView? = null

        @BindView(R.id.rv_main_container)
        @JvmField
        var rvMaintainer: ConstraintLayout? = null

        @BindView(R.id.tv_edit)
        @JvmField
        var tvEdit: TextView? = null

        @BindView(R.id.tv_street_building)
        @JvmField
        var tvStreetBuilding: TextView? = null

        @BindView(R.id.tv_tag)
        @JvmField
        var tvTag: TextView? = null

        @BindView(R.id.tv_recipient_name)
        @JvmField
        var tvRecipient_name: TextView? = null

        @BindView(R.id.tv_recipient_number)
        @JvmField
        var tvRecipient_number: TextView? = null

        init {
            // Binding fills the fields above and routes tv_edit clicks to onViewClicked. The
            // fields stay null until this call runs.
            ButterKnife.bind(this, view!!)

            // Selecting a row clears every other selection
            view!!.setOnClickListener {
                // absoluteAdapterPosition is -1 while the holder is not tied to an item, so such
                // taps are ignored.
                if (absoluteAdapterPosition > -1) {
                    var size: Int
                    if ((list.size.also { size = it }) > 0) {
                        var i3 = 0
                        do {
                            list[i3].isSelected = false
                        } while (++i3 < size)
                    }
                    list[absoluteAdapterPosition].isSelected = true
                    // The whole range is rebound because the previously selected index is not
                    // tracked. For example, with 5 addresses all 5 rows are redrawn so the old
                    // selection turns gray.
                    notifyItemRangeChanged(0, list.size)
                    listener?.onSelectAddress(
                        absoluteAdapterPosition,
                        list[absoluteAdapterPosition]
                    )
                }
            }
        }

        @OnClick(R.id.tv_edit)
        internal fun onViewClicked(view: View) {
            // The id check limits this path to tv_edit. The listener receives both the position
            // and the address at that position.
            if (view.id == R.id.tv_edit && absoluteAdapterPosition > -1) {
                listener?.onEditAddress(
                    absoluteAdapterPosition,
                    list[absoluteAdapterPosition]
                )
                // Both tracking calls use the row position as the label, so tapping edit on the
                // third row sends "2".
                AnalyticsEventBuilder.newEvent("Saved_addresses_events")
                    .setCategory("Saved Address")
                    .setAction("Edit")
                    .setScreenName("My Addresses Screen")
                    .setLabel(absoluteAdapterPosition.toString())
                    .send()
                JFlEvents.getInstance().startEvent()
                    .withCategory("Saved Address")
                    .withAction("Edit")
                    .withScreenName("My Addresses Screen")
                    .withLabel(absoluteAdapterPosition.toString())
                    .track("Saved_addresses_events")
            }
        }
    }

    companion object {
        /**
         * Serves as the log tag for exceptions caught in onBindViewHolder.
         */
        private val TAG = SavedAddressAdapter::class.java.simpleName
    }
}
