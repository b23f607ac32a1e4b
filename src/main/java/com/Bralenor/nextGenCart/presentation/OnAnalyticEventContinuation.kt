/*
 * Builds delivery-guarantee analytics from the cart's address module and stored store-distance
 * preferences. It sends a location event first and then the delivery-guarantee-done event.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.MyApplication
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.events.CartEventLocation
import prefs.PrefStore
import com.dominos.bd.R

internal fun NextGenCartViewModel.onAnalyticEvent() {
    // When no CartAddressModule is present, firstOrNull yields null and the non-nullable cast
    // throws.
    val addressModule = cmsModules.firstOrNull {
        it is CartAddressModule
    } as CartAddressModule
    nextGenCartEventsManager.sendLocationEvent(
        source = CartEventLocation.Default,
        eventType = ""
    )
    // The title is the fulfilment time, a space, and the localized guarantee text.
    val orderFulfilmentTime =
        addressModule.orderFulfilmentTime + " " + MyApplication.getInstance().getString(R.string.delivery_guarantee_txt)
    // Bounds are truncated with toInt, so a minimum of 30.0 and a maximum of 45.0 give "30-45". A
    // null bound prints as "null".
    val timeDelivery =
        "${addressModule.minTimeDelivery?.toInt()}-${addressModule.maxTimeDelivery?.toInt()}"
    val timeCooking =
        "${addressModule.minTimeCooking?.toInt()}-${addressModule.maxTimeCooking?.toInt()}"
    val timeGuarantee = "${addressModule.timeServiceGuaranteeAmount}"
    val deliveryEstimator = PrefStore.getInstance().getString("pref_store_time_distance", "")
    // Keeps only the text before "mins", so "20 mins" becomes "20 ". A string without "mins" is
    // kept whole.
    val deliveryAndPickUpDistance =
        PrefStore.getInstance().getString("pref_store_time_est_distance", "")?.substringBefore("mins")

    nextGenCartEventsManager.sendDeliveryGuaranteeDone(
        deliveryGuaranteeCTA = "done",
        title = orderFulfilmentTime,
        timeOfDelivery = timeDelivery,
        timeServiceGuaranteeAmount = timeGuarantee,
        timeOfCooking = timeCooking,
        deliveryOrPickUpDistance = deliveryEstimator,
        deliveryAndPickUpDistance = deliveryAndPickUpDistance
    )
}
