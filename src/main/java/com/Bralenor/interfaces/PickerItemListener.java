package com.Bralenor.interfaces;

/**
 * Told an item of a list was chosen: a date or time slot (onItemSelected), or a price row such as
 * the tip (onItemPicked). A listener overrides the one its list calls.
 */
public interface PickerItemListener {
    default void onItemSelected(int position) {
    }

    default void onItemPicked(int position) {
    }
}
