/*
 * Lists saved addresses for a point and reports what the user does to two optional observers. The
 * point starts as the stored current location and can be replaced with withLocation before the
 * sheet is shown. onCreateView then fetches the addresses for that point once and builds a row for
 * each, followed by an add row. Every event goes first to the Callback and then to the
 * AddressSelectionListener, each only if set, so either or both can be used.
 */
package com.Bralenor.activity.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.Bralenor.Controllers.AddressController
import com.Bralenor.MyApplication
import com.Bralenor.models.MyAddress
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.extension.displayTitle
import com.dominos.bd.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The user's saved addresses at the point chosen on the map: one can be chosen, or a new one
 * added there instead.
 */
class SelectAnAddressBottomSheet : BottomSheetDialogFragment() {

    interface Callback {
        fun onAddNewAddressClicked()
        fun onSheetShown()
        fun onAddressSelected(address: MyAddress)
        fun onSheetDismissed()
    }

    /** The cart's form of the sheet's events. */
    interface AddressSelectionListener {
        fun onShown()
        fun onDismissed()
        fun onAddressChosen(address: MyAddress)
        fun onAddressesChanged()
        fun onAddNewAddress()
    }

    /**
     * Both observers are independent; setting one does not replace the other.
     */
    private var callback: Callback? = null
    private var listener: AddressSelectionListener? = null
    // the current location's point unless withLocation names another
    private var latitude = PrefsUtil.getDouble(MyApplication.getInstance(), "lat", 0.0)
    private var longitude = PrefsUtil.getDouble(MyApplication.getInstance(), "long", 0.0)

    /** The point whose saved addresses are offered (byLocation: only those at the point). */
    fun withLocation(byLocation: Boolean, latitude: Double, longitude: Double): SelectAnAddressBottomSheet {
        // Returns this so it can be chained before show; it has to run before onCreateView, which
        // is where the point is read.
        this.latitude = latitude
        this.longitude = longitude
        return this
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setListener(listener: AddressSelectionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Built in code; the padding values are pixels.
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        list.addView(TextView(context).apply { setText(R.string.text_select_an_address) })
        // Queried once per view creation; an empty result leaves only the heading and the add row.
        for (address in AddressController.getAddressesByLatLng(latitude, longitude)) {
            list.addView(TextView(context).apply {
                text = address.displayTitle()
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    // A tap sends onAddressSelected and then onAddressChosen before dismissing, so
                    // observers see the choice before the dismiss events from onDismiss.
                    callback?.onAddressSelected(address)
                    listener?.onAddressChosen(address)
                    dismiss()
                }
            })
        }
        list.addView(TextView(context).apply {
            setText(R.string.text_add_new_address)
            setTextColor(context.getColor(R.color.dom_red))
            setPadding(0, 24, 0, 24)
            setOnClickListener {
                callback?.onAddNewAddressClicked()
                listener?.onAddNewAddress()
                dismiss()
            }
        })
        return list
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment starts, so the shown events can fire more than once
        // for one sheet, for example after the app returns from the background.
        callback?.onSheetShown()
        listener?.onShown()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires for every close: after a choice, after Add, or when the user swipes the sheet
        // away.
        callback?.onSheetDismissed()
        listener?.onDismissed()
    }
}
