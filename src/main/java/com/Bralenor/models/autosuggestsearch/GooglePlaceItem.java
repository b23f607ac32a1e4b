package com.Bralenor.models.autosuggestsearch;

import com.Bralenor.models.MyAddress;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One place suggestion for the text typed: its id and description, the main and secondary lines,
 * its distance from the user in metres and its coordinates; or, for a saved address shown among
 * the suggestions, that address (myAddress) with no structured lines.
 */
public class GooglePlaceItem implements Serializable {
    @SerializedName("place_id")
    public String placeId;
    public String description;
    @SerializedName("structured_formatting")
    public StructuredFormatting structuredFormatting;
    @SerializedName("distance_meters")
    public String distanceMeters;
    public double latitude;
    public double longitude;
    public String locality;
    public MyAddress myAddress;

    public static class StructuredFormatting implements Serializable {
        @SerializedName("main_text")
        public String mainText;
        @SerializedName("secondary_text")
        public String secondaryText;

        @Override
        public String toString() {
            return mainText == null ? "" : mainText;
        }
    }
}
