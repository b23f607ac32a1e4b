package com.Bralenor.listners;

import com.Bralenor.models.autosuggestsearch.GooglePlaceItem;

/** Told the suggestion tapped and its position. */
public interface GooglePlaceItemClickListener {
    void onItemClick(GooglePlaceItem item, int position);
}
