package com.Bralenor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.LocationUpdateModel;
import com.Bralenor.models.autosuggestsearch.GooglePlaceItem;
import com.Bralenor.support.Device;
import com.Bralenor.support.StubServerRule;
import com.Bralenor.viewmodels.LocationViewModel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the location screens rest on, as the app asks the stub server for them. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private final List<Object> answers = new ArrayList<>();

    private final ApiCallback.LocalityCallback recorder = new ApiCallback.LocalityCallback() {
        @Override
        public void onSuccess(Object response) {
            answers.add(((BaseStoreResponse) response).data.id);
        }

        @Override
        public void onFailure(BaseResponseModel error, String header, String message) {
            answers.add(message);
        }
    };

    /** The store for a point is the one nearest to it among those delivering there. */
    @Test
    public void theStoreForAPointIsTheNearestOne() {
        ApiCallback api = new ApiCallback(RuntimeEnvironment.getApplication());
        api.fetchStoreByLocation("23.7900", "90.4050", recorder);   // Gulshan is 0.4 km away, Dhanmondi 6 km
        Device.settle();
        api.fetchStoreByLocation("23.7500", "90.3800", recorder);   // Dhanmondi 0.7 km, Gulshan 5.8 km
        Device.settle();
        assertEquals(List.of("S101", "S102"), answers);
    }

    /** A point no store delivers to gets the server's refusal, not a store. */
    @Test
    public void aPointNoStoreDeliversToGetsNoStore() {
        new ApiCallback(RuntimeEnvironment.getApplication()).fetchStoreByLocation("51.5074", "-0.1278", recorder);
        Device.settle();
        assertEquals(List.of("We do not deliver to this location yet"), answers);
    }

    /** Suggestions are the localities matching the typed text, nearest to the user first. */
    @Test
    public void suggestionsMatchTheTextNearestFirst() {
        com.Bralenor.utils.PrefsUtil.putString(RuntimeEnvironment.getApplication(), "Current_latitude", "23.7937");
        com.Bralenor.utils.PrefsUtil.putString(RuntimeEnvironment.getApplication(), "Current_longitute", "90.4140");
        LocationViewModel model = new LocationViewModel(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        model.searchLocations("gulshan").observeForever(items -> {
            for (GooglePlaceItem item : items) names.add(item.structuredFormatting.mainText);
        });
        Device.settle();
        assertEquals(List.of("Gulshan 2", "Gulshan", "Gulshan 1"), names);
    }

    /** A chosen suggestion is resolved to its point; an unknown one to "address not found". */
    @Test
    public void aChosenSuggestionResolvesToItsPoint() {
        LocationViewModel model = new LocationViewModel(RuntimeEnvironment.getApplication());
        GooglePlaceItem place = new GooglePlaceItem();
        place.placeId = "dhaka-dhanmondi";
        GooglePlaceItem unknown = new GooglePlaceItem();
        unknown.placeId = "nowhere";
        List<LocationUpdateModel> found = new ArrayList<>();
        model.selectPlace(place).observeForever(found::add);
        Device.settle();
        model.selectPlace(unknown).observeForever(found::add);
        Device.settle();
        assertEquals("location_label_update", found.get(0).status);
        assertEquals(23.7461, found.get(0).lat, 1e-6);
        assertEquals("Dhanmondi, Dhaka", found.get(0).locationText);
        assertEquals("address_not_found", found.get(1).status);
        assertNull(found.get(1).locationText);
    }
}
