package com.Bralenor.interfaces;

import com.Bralenor.models.autosuggestsearch.GooglePlaceItem;

/** Told a suggestion tapped (with its position) or chosen. */
public interface AutocompleteItemListener {
    void onAutocompleteItemClick(GooglePlaceItem place, int pos);

    void onAutocompleteItemSelected(GooglePlaceItem item);
}
