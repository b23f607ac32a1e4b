/*
 * newInstance is a member function: it builds a new sheet and stores the offer in its arguments as
 * Gson JSON. onCreateView parses the offer back and builds a vertical layout in code showing the
 * coupon code and the nudge message. Its Remove button clears the stored offer and deal id, closes
 * the sheet and calls the callback set through setCouponAppliedCallback.
 */
package com.Bralenor.activity.fragment.next_gen_home.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.Bralenor.models.OffersResponseData
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import com.dominos.bd.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The offer applied to the cart (its code and nudge); "Remove" takes it off (the saved offer and
 * deal id) and tells the caller.
 */
class MilestoneOfferBottomSheet : BottomSheetDialogFragment() {
    private var offer: OffersResponseData? = null
    private var couponAppliedCallback: (() -> Unit)? = null

    fun newInstance(
        offer: OffersResponseData?,
        flow: String,
        isApplied: String,
        source: String,
        position: String,
        sectionPosition: String,
        screenName: String,
    ): MilestoneOfferBottomSheet = MilestoneOfferBottomSheet().also {
        // Among the parameters, only the offer is stored. A null offer is written as JSON null and
        // parses back as null.
        it.arguments = Bundle().apply { putString("offer", Util.getGson().toJson(offer)) }
    }

    fun setCouponAppliedCallback(callback: () -> Unit) {
        couponAppliedCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The offer is parsed from the arguments again each time the view is created.
        offer = Util.getGson().fromJson(requireArguments().getString("offer"), OffersResponseData::class.java)
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The padding is 32 raw pixels on each side, not density-independent units.
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply { text = offer?.couponCode ?: "" })
            // Shows the default nudge string when the offer or its message is null.
            addView(TextView(context).apply { text = offer?.nudgeMessage ?: getString(R.string.default_nudge_message) })
            addView(Button(context).apply {
                setText(R.string.edv_remove)
                setOnClickListener {
                    // Both preference keys are removed before the sheet is dismissed, and the
                    // callback runs last.
                    PrefsUtil.remove(context, "pref_selected_offer")
                    PrefsUtil.remove(context, "pref_selected_deal_id")
                    dismiss()
                    couponAppliedCallback?.invoke()
                }
            })
        }
    }
}
