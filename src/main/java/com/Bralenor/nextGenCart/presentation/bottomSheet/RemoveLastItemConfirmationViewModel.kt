/*
 * Maps the four remove-last-item confirmation events to their cart event types and logs each
 * through the events manager on a background coroutine. Shown, confirmed, dismissed and cancelled
 * each have their own constant; any other analytics event logs nothing.
 */
package com.Bralenor.nextGenCart.presentation.bottomSheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.Bralenor.nextGenCart.events.RemoveLastItemEventParams.RemoveLastItemCancelEventType
import com.Bralenor.nextGenCart.events.RemoveLastItemEventParams.RemoveLastItemConfirmEventType
import com.Bralenor.nextGenCart.events.RemoveLastItemEventParams.RemoveLastItemDismissEventType
import com.Bralenor.nextGenCart.events.RemoveLastItemEventParams.RemoveLastItemShowEventType
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.presentation.AnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoveLastItemConfirmationViewModel(nextGenCartEventsManager: NextGenCartEventsManager): ViewModel() {

    /**
     * Public, unlike the private eventsManager in the sibling bottom-sheet ViewModels, so callers
     * can reach it directly.
     */
    val eventsManager = nextGenCartEventsManager

    fun onCartAnalyticEvent(cartAnalyticsEvent: AnalyticsEvent){
        // Launched in viewModelScope on IO, so the call returns at once and pending logging is
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            when(cartAnalyticsEvent) {
                is AnalyticsEvent.RemoveLastItemConfirmedEvent ->{
                    eventsManager.logCartEvent(RemoveLastItemConfirmEventType)
                }
                is AnalyticsEvent.RemoveLastItemDismissedEvent->{
                    eventsManager.logCartEvent(RemoveLastItemDismissEventType)
                }
                is AnalyticsEvent.RemoveLastItemCancelledEvent->{
                    eventsManager.logCartEvent(RemoveLastItemCancelEventType)


                }
                is AnalyticsEvent.RemoveLastItemShownEvent->{
                    eventsManager.logCartEvent(RemoveLastItemShowEventType)
                }
                else -> {}
            }
        }
    }


}
