// The members of com.Bralenor.viewModel.PaymentViewModel (the cart half's class) that the payment
// sheets call (CodBottomSheet, EvoucherBottomSheet, PaytmWalletBottomSheet). To paste into that class
// at the join; they use com.Bralenor.payment.PaymentCalls and the ApiService methods under "// payment".
// Imports: com.Bralenor.Constants, com.Bralenor.models.BaseResponseModel, com.Bralenor.models.orders.TrackOrderResponse,
// com.Bralenor.models.payment.{EvoucherGiftCardResponse, PaymentWebResponse, PaytmResponseModel, PaytmVerifyResponse},
// com.Bralenor.payment.PaymentCalls, com.Bralenor.rest.API, com.Bralenor.utils.Util, androidx.lifecycle.*,
// com.google.gson.JsonObject, java.util.HashMap, java.util.Map.

    /** Whether the cart's promo is still on the order (false once a payment sheet removed it). */
    private final MutableLiveData<Boolean> promoApplied = new MutableLiveData<>(true);
    /** Whether a payment call of a sheet is running. */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    public void setPromoApplied(boolean applied) {
        promoApplied.setValue(applied);
    }

    public LiveData<Boolean> isPromoApplied() {
        return promoApplied;
    }

    public void setLoading(boolean isLoading) {
        loading.setValue(isLoading);
    }

    /** Sends the cash on delivery OTP for the transaction in url. */
    public LiveData<BaseResponseModel> sendOtp(Map<String, String> query, JsonObject body, String url) {
        Map<String, String> q = query != null ? query : new HashMap<>();
        if (body != null) {
            return PaymentCalls.enqueue(API.getApiService(false, false).postPaymentBody(body, Util.getHeaders(null, true), url), BaseResponseModel.class);
        }
        return PaymentCalls.enqueue(API.getApiService(false, false).postPaymentQuery(Util.getHeaders(null, true), q, url), BaseResponseModel.class);
    }

    public LiveData<TrackOrderResponse> placeIrctcOrder(Map<String, String> headers, JsonObject body, String url) {
        return PaymentCalls.enqueue(API.getApiService(false, false).placeIrctcOrder(body, Util.getHeaders(headers, true), url), TrackOrderResponse.class);
    }

    public LiveData<BaseResponseModel> verifyIrctcOtp(Map<String, String> headers, JsonObject body, String url) {
        return PaymentCalls.enqueue(API.getApiService(false, false).postPaymentBody(body, Util.getHeaders(headers, true), url), BaseResponseModel.class);
    }

    /** Takes the promo off the order transaction (Constants.transactionPromoUrl). */
    public LiveData<PaymentWebResponse> removePromo(String orderTransactionId, String promoCode) {
        String url = Constants.transactionPromoUrl.replace("xxx", orderTransactionId).replace("yyy", promoCode);
        return PaymentCalls.enqueue(API.getApiService(false, false).removeTransactionPromo(Util.getHeaders(null, true), url), PaymentWebResponse.class);
    }

    /** Pays the order transaction at url (wallet: Constants.PAYMENT_URL, cash: Constants.COD_PAYMENT_URL + id). */
    public LiveData<PaymentWebResponse> makePayment(Map<String, String> headers, JsonObject body, String url) {
        return PaymentCalls.enqueue(API.getApiService(false, false).postPayment(body, Util.getHeaders(headers, true), url), PaymentWebResponse.class);
    }

    public LiveData<PaymentWebResponse> makeEvoucherPayment(Map<String, String> headers, JsonObject body, String url) {
        return makePayment(headers, body, url);
    }

    public LiveData<EvoucherGiftCardResponse> requestEvoucherOtp(Map<String, String> headers, JsonObject body, String url) {
        return PaymentCalls.enqueue(API.getApiService(false, false).requestEvoucherOtp(Util.getHeaders(headers, true), url), EvoucherGiftCardResponse.class);
    }

    /** Sends the OTP that links the wallet to the number in body (Constants.paytmLinkUrl). */
    public LiveData<PaytmResponseModel> requestPaytmOtp(Map<String, String> headers, JsonObject body) {
        return PaymentCalls.enqueue(API.getApiService(false, false).sendPaymentOtp(body, Util.getHeaders(headers, true), Constants.paytmLinkUrl), PaytmResponseModel.class);
    }

    public LiveData<PaytmVerifyResponse> verifyPaytmOtp(Map<String, String> headers, JsonObject body) {
        return PaymentCalls.enqueue(API.getApiService(false, false).verifyPaymentOtp(body, Util.getHeaders(headers, true), Constants.paytmVerifyUrl), PaytmVerifyResponse.class);
    }
