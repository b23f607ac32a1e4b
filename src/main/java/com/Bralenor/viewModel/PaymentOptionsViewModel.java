package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.Constants;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.payment.PaymentOptionsResponse;
import com.Bralenor.payment.PaymentCalls;
import com.Bralenor.repository.OffersRepository;
import com.Bralenor.rest.API;
import com.Bralenor.utils.Util;

/** The payment options sheet's requests: the options of the cart and an offer's terms. */
public class PaymentOptionsViewModel extends ViewModel {

    /** The payment options (saved cards, wallets, methods); orderForSomeoneElse as the cart says. */
    public LiveData<PaymentOptionsResponse> getPaymentOptions(boolean orderForSomeoneElse) {
        String url = Constants.paymentOptionsV4Url.replace("xxx", "android").replace("yyy", String.valueOf(orderForSomeoneElse));
        return PaymentCalls.enqueue(API.getApiService(false, false).getPaymentOptions(Util.getHeaders(null, true), url),
                PaymentOptionsResponse.class);
    }

    /** The terms of an option's or offer's link. */
    public LiveData<BaseResponseModel> getTnc(String href) {
        return new OffersRepository().fetchOffersByUrl(href);
    }
}
