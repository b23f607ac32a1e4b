/*
 * Serves home-screen data by passing each call straight to one HomeRepository and returning
 * whatever it gives back, mostly LiveData for the caller to observe. No state is kept besides that
 * repository, and no call depends on another having run first.
 */
package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.models.BaseLanguageFileModel;
import com.Bralenor.models.BaseWidgetResponse;
import com.Bralenor.models.TrackOrderMapResponse;
import com.Bralenor.models.WelcomeOfferModel;
import com.Bralenor.models.WidgetModel;
import com.Bralenor.models.alerts.BaseAlertsResponse;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.models.reward.PotpEnrollResponse;
import com.Bralenor.repository.HomeRepository;
import com.google.gson.JsonObject;

public class HomeViewModel extends ViewModel {
    /**
     * Created once with the view model, so every method here shares the same repository for as
     * long as this view model lives.
     */
    HomeRepository homeRepository = new HomeRepository();

    public LiveData<WelcomeOfferModel> getWelcomeOffer(String url) {
        return homeRepository.getWelcomeOffer(url);
    }

    /**
     * The longTimeout flag is forwarded unchanged; any effect it has depends on the repository.
     */
    public LiveData<BaseLanguageFileModel> getLanguageFile(String url, boolean longTimeout) {
        return homeRepository.getLanguageFile(url, longTimeout);
    }

    public LiveData<BaseAlertsResponse> getAlerts() {
        return homeRepository.getAlerts();
    }

    public LiveData<PotpEnrollResponse> getPotpStatus() {
        return homeRepository.getPotpStatus();
    }

    public LiveData<PotpEnrollResponse> enrollPotp(JsonObject body, boolean isAppLifeCycle) {
        return homeRepository.enrollPotp(body, isAppLifeCycle);
    }

    public LiveData<TrackOrderResponse> trackOrder(String orderId) {
        return homeRepository.trackOrder(orderId);
    }

    public LiveData<TrackOrderResponse> getTrackOrder(WidgetModel widget) {
        return homeRepository.getTrackOrder(widget);
    }

    /**
     * Returns nothing, so callers get no result or error to observe from this update.
     */
    public void updateDeliveryStatus(String storeId, String orderId, String status) {
        homeRepository.updateDeliveryStatus(storeId, orderId, status);
    }

    public LiveData<BaseWidgetResponse> getWidgets(String url) {
        return homeRepository.getWidgets(url);
    }

    /**
     * All three identifiers go to the repository in the order received.
     */
    public LiveData<TrackOrderMapResponse> getTrackOrderMap(String orderId, String storeId, long orderTime) {
        return homeRepository.getTrackOrderMap(orderId, storeId, orderTime);
    }
}
