package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.models.BaseOffersModel;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.PaymentEdvOfferModel;
import com.Bralenor.repository.OffersRepository;

/** The offers screen's requests, each a fresh LiveData from OffersRepository. */
public class OffersViewModel extends ViewModel {

    OffersRepository offersRepository = new OffersRepository();

    /** Applies the coupon to the stored cart. */
    public LiveData<BaseOffersModel> applyCoupon(String couponCode) {
        return offersRepository.fetchItemOffers(couponCode);
    }

    public LiveData<BaseOffersModel> getCartOffers() {
        return offersRepository.fetchCartOffers();
    }

    /** The offers of the stored store (side menu). */
    public LiveData<BaseOffersModel> getOffers() {
        return offersRepository.fetchStoreOffers();
    }

    /** The terms of an offer, from the offer's T&C link. */
    public LiveData<BaseResponseModel> getTnc(String href) {
        return offersRepository.fetchOffersByUrl(href);
    }

    public LiveData<PaymentEdvOfferModel> getPaymentEdvOffers() {
        return offersRepository.fetchEdvOffers();
    }
}
