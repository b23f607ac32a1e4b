/*
 * Each of the four constants carries a fixed string in value naming one step: shown, confirmed,
 * cancelled or dismissed.
 */
package com.Bralenor.nextGenCart.events

/** The remove-last-item sheet's events. */
enum class RemoveLastItemEventParams(val value: String) {
    RemoveLastItemShowEventType("remove_last_item_shown"),
    RemoveLastItemConfirmEventType("remove_last_item_confirmed"),
    RemoveLastItemCancelEventType("remove_last_item_cancelled"),
    RemoveLastItemDismissEventType("remove_last_item_dismissed")
}
