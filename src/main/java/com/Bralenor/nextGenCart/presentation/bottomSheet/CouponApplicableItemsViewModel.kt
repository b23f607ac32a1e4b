/*
 * Logs which cart items a coupon applied to, on a background coroutine. For a coupon-applied
 * event, the applicable and free item lists are each joined into a comma-separated name string and
 * sent with the applicable-item count; other events are dropped.
 */
package com.Bralenor.nextGenCart.presentation.bottomSheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.presentation.AnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CouponApplicableItemsViewModel(
    nextGenCartEventsManager: NextGenCartEventsManager
) : ViewModel() {

    private val eventsManager = nextGenCartEventsManager

     fun onCartAnalyticEvent(cartAnalyticsEvent: AnalyticsEvent){
         // viewModelScope cancels this work when the ViewModel is cleared; the IO dispatcher keeps
         // the string building and logging off the caller's thread.
         viewModelScope.launch(Dispatchers.IO) {
             when (cartAnalyticsEvent) {


                 is AnalyticsEvent.CouponAppliedEvent ->{
                     // Comma-separated names of the applicable and the free items
                     var values = ""
                     val length = cartAnalyticsEvent.applicableItems.size
                     cartAnalyticsEvent.applicableItems.forEachIndexed { index, cartItemData ->
                         values += cartItemData.cartItem.itemContext?.name
                         // Comma only between names: A, B, C give "A,B,C"; an empty list stays an
                         // empty string.
                         if (index != length - 1) {
                             values += ","
                         }
                     }
                     var freeItems = ""
                     val freeIItemsLength = cartAnalyticsEvent.freeItems.size
                     cartAnalyticsEvent.freeItems.forEachIndexed { index, cartItemData ->
                         freeItems += cartItemData.cartItem.itemContext?.name
                         if (index != freeIItemsLength - 1) {
                             freeItems += ","
                         }
                     }
                     eventsManager.logCouponApplicableItems(values,freeItems,length)

                 }
                 else -> {}
             }
         }
    }
}
