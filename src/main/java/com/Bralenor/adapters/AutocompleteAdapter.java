/*
 * Fits an AutocompleteItemListener to the two-argument row callback that NewAutoCompleteAdapter
 * takes; every other argument goes straight to the superclass.
 */
package com.Bralenor.adapters;

import android.content.Context;

import com.Bralenor.adapters.profile.NewAutoCompleteAdapter;
import com.Bralenor.callbacks.AutocompleteItemListener;
import com.Bralenor.models.autosuggestsearch.GooglePlaceItem;

import java.util.List;

/** The place suggestions list (NewAutoCompleteAdapter's rows) telling an AutocompleteItemListener of taps. */
public class AutocompleteAdapter extends NewAutoCompleteAdapter {
    public AutocompleteAdapter(Context context, List<GooglePlaceItem> items, AutocompleteItemListener listener, String key) {
        // The lambda drops its second argument (the position) and forwards only the item.
        super(context, items, (item, position) -> listener.onItemClick(item), key);
    }
}
