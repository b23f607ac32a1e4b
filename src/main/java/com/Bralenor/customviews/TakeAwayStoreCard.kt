/*
 * Inflates its layout into itself once, keeps the text views, and wires each button to the
 * callback. setStoreDetails fills the texts and remembers the station that the proceed and
 * view-all taps pass on, so those two taps do nothing before it is called. Every tap does nothing
 * before setCallback.
 */
package com.Bralenor.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.Bralenor.models.PickUpStation
import com.Bralenor.utils.ViewVisibilityHelper
import com.dominos.bd.R
import java.util.Locale

/**
 * The store map's card for a point no store delivers to: the nearest takeaway store (name,
 * address, distance) with proceed, and the ways to see more stores (all, takeaway, dine-in when
 * the store takes dine-in orders).
 */
class TakeAwayStoreCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface Callback {
        fun onProceedClicked(pickUpStation: PickUpStation)
        fun onViewAllStoresClicked(pickUpStation: PickUpStation)
        fun onViewTakeawayStoresClicked()
        fun onViewDineInStoresClicked()
    }

    /**
     * The last station given to setStoreDetails, or null until then.
     */
    private var station: PickUpStation? = null
    private var callback: Callback? = null
    private val name: TextView
    private val address: TextView
    private val distance: TextView
    private val dineIn: TextView

    /**
     * The !! calls make a layout that lacks any of these ids fail when the card is built, not on a
     * later tap.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_take_away_store_card, this, true)
        name = findViewById<TextView>(R.id.tv_takeaway_store_name)!!
        address = findViewById<TextView>(R.id.tv_takeaway_store_address)!!
        distance = findViewById<TextView>(R.id.tv_takeaway_store_distance)!!
        dineIn = findViewById<TextView>(R.id.tv_view_dine_in_stores)!!
        findViewById<TextView>(R.id.tv_takeaway_proceed)!!.setOnClickListener { station?.let { callback?.onProceedClicked(it) } }
        findViewById<TextView>(R.id.tv_view_all_stores)!!.setOnClickListener { station?.let { callback?.onViewAllStoresClicked(it) } }
        findViewById<TextView>(R.id.tv_view_takeaway_stores)!!.setOnClickListener { callback?.onViewTakeawayStoresClicked() }
        dineIn.setOnClickListener { callback?.onViewDineInStoresClicked() }
    }

    fun setStoreDetails(pickUpStation: PickUpStation) {
        station = pickUpStation
        name.text = pickUpStation.name
        address.text = pickUpStation.address
        // Always one decimal in English digits, whatever the device locale: a distance of 3 shows
        // "3.0 km away".
        distance.text = String.format(Locale.ENGLISH, "%.1f km away", pickUpStation.distance)
        // The dine-in link shows only when an allowed delivery type code equals DINEIN, ignoring
        // case. A null list counts as no dine-in.
        val takesDineIn = pickUpStation.allowedDeliveryTypeCodes?.any { it.equals("DINEIN", true) } == true
        if (takesDineIn) ViewVisibilityHelper.show(dineIn) else ViewVisibilityHelper.gone(dineIn)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
