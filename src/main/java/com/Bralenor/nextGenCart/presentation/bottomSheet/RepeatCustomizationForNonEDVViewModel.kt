/*
 * Logs repeat-customization bottom-sheet events for the non-EDV flow; its logic matches the EDV
 * variant line for line. Each event's customization string becomes the logged item name, flagged
 * events set isFlagged true, and anything else is dropped.
 */
package com.Bralenor.nextGenCart.presentation.bottomSheet

import androidx.lifecycle.ViewModel
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.presentation.AnalyticsEvent

class RepeatCustomizationForNonEDVViewModel(nextGenCartEventsManager: NextGenCartEventsManager): ViewModel() {


    private val eventsManager = nextGenCartEventsManager

    //Repeat Customization bottom Sheet Events
    private fun logRepeatCustomization(itemName: String) {
        eventsManager.logRepeatCustomizationEvent(itemName = itemName, isFlagged = false)
    }

    private fun logRepeatCustomizationFlagged(itemName: String) {
        eventsManager.logRepeatCustomizationEvent(itemName = itemName, isFlagged = true)
    }

    /**
     * Runs inline on the calling thread with no dispatcher switch, so a slow events manager call
     * blocks the caller.
     */
    fun onCartAnalyticEvent(cartAnalyticsEvent: AnalyticsEvent) {
        when (cartAnalyticsEvent) {
            is AnalyticsEvent.RepeatCustomizationEvent -> {
                logRepeatCustomization(cartAnalyticsEvent.customization)
            }
            is AnalyticsEvent.RepeatCustomizationFlaggedEvent -> {
                logRepeatCustomizationFlagged(cartAnalyticsEvent.customization)
            }
            else -> {}
        }
    }


}
