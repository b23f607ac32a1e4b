/*
 * Records analytics for when the user closes the delivery-guarantee view with the cross. It first
 * logs a close event with an empty fulfilment time. It then logs a "cross tap" action built from
 * the address module's time ranges and guarantee amount, plus two distance values read from the
 * shared preference store.
 */
package com.Bralenor.nextGenCart.presentation

import com.Bralenor.MyApplication
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.events.CartEventLocation
import prefs.PrefStore
import com.dominos.bd.R

class CrossTapAnalyticsCoroutine(private val viewModel: NextGenCartViewModel) {

    suspend fun run() {
        // The cast throws if no CartAddressModule is among the view model's CMS modules.
        val activeAddress = viewModel.cmsModules.find { it is CartAddressModule } as CartAddressModule
        viewModel.nextGenCartEventsManager.trackDeliveryGuaranteeEvent(
                    CartEventLocation.Close, orderFulfilmentTime = ""
                )
        // Ranges truncate each bound, so 20.0 and 30.9 give "20-30", and a null bound prints as
        // "null". The estimated distance keeps the text before "mins", so "12 mins" gives "12 ".
        viewModel.nextGenCartEventsManager.trackDeliveryGuaranteeAction(
            "cross tap",
            activeAddress.orderFulfilmentTime + " " + MyApplication.getInstance().getString(R.string.delivery_guarantee_txt),
            "${activeAddress.minTimeDelivery?.toInt()}-${activeAddress.maxTimeDelivery?.toInt()}",
            activeAddress.timeServiceGuaranteeAmount.toString(),
            "${activeAddress.minTimeCooking?.toInt()}-${activeAddress.maxTimeCooking?.toInt()}",
            PrefStore.getInstance()
                .getString("pref_store_time_distance", ""),
            PrefStore.getInstance().getString("pref_store_time_est_distance", "")
                ?.substringBefore("mins")
        )
    }
}
