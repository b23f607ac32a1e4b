package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.models.payment.SavedCardBaseResponse;
import com.Bralenor.payment.PaymentCalls;
import com.Bralenor.rest.API;
import com.Bralenor.utils.Util;

import java.util.Map;

/** The user's saved cards. */
public class CardViewModel extends ViewModel {

    /** The saved cards at url; extra goes with the app's headers (userPreference, cartId …). */
    public LiveData<SavedCardBaseResponse> getSavedCards(String url, Map<String, String> extra) {
        return PaymentCalls.enqueue(API.getApiService(false, false).getSavedCards(Util.getHeaders(extra, true), url),
                SavedCardBaseResponse.class);
    }
}
