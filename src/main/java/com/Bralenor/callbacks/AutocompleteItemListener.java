package com.Bralenor.callbacks;

import com.Bralenor.models.autosuggestsearch.GooglePlaceItem;

/** Told the suggestion tapped, or long-pressed with its position. */
public interface AutocompleteItemListener {
    void onItemClick(GooglePlaceItem place);

    void onItemLongClick(GooglePlaceItem place, int position);
}
