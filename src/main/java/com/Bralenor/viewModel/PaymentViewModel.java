package com.Bralenor.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Bralenor.Constants;
import com.Bralenor.MyApplication;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ErrorResponseModel;
import com.Bralenor.models.SubmitOrderModel;
import com.Bralenor.models.cart.CartReorderResponse;
import com.Bralenor.models.cart.DuplicateOrderResponse;
import com.Bralenor.models.cart.ServerCartItem;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.models.payment.EvoucherGiftCardResponse;
import com.Bralenor.models.payment.PaymentWebResponse;
import com.Bralenor.models.payment.PaytmResponseModel;
import com.Bralenor.models.payment.PaytmVerifyResponse;
import com.Bralenor.payment.PaymentCalls;
import com.Bralenor.rest.API;
import com.Bralenor.rest.ErrorHandlingCallback;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The cart and checkout calls of the cart screen and the payment controller. Each call returns a
 * LiveData that gets the server's answer, or on failure a model with status "error" and the
 * server's errors. The view model also keeps the cart last shown.
 */
public class PaymentViewModel extends ViewModel {

    private final MutableLiveData<ServerCartItem> cartItem = new MutableLiveData<>();
    private final MutableLiveData<DuplicateOrderResponse> duplicateOrder = new MutableLiveData<>();

    /** The cart with its customer address: fetched (no body) or sent (body). */
    public LiveData<CartReorderResponse> getCart(Map<String, String> query, JsonObject body, String url) {
        Map<String, String> q = query == null ? new HashMap<>() : query;
        Call<CartReorderResponse> call = body == null
                ? API.getApiService(false, false).getCart(Util.getHeaders(null, true), url, q)
                : API.getApiService(false, false).postCart(body, Util.getHeaders(null, true), url, q);
        return enqueue(call, CartReorderResponse::new);
    }

    /** Reads the cart (no body) or changes it (body: items, or a deal to apply). */
    public LiveData<ServerCartItem> updateCart(Map<String, String> query, JsonObject body, int type, String url) {
        Map<String, String> q = query == null ? new HashMap<>() : query;
        // type 2 (with the deal's URL) is the cart's coupon removal
        Call<ServerCartItem> call = type == 2
                ? API.getApiService(false, false).removeCartPromo(Util.getHeaders(null, true), url, q)
                : body == null
                ? API.getApiService(false, false).getServerCart(Util.getHeaders(null, true), url, q)
                : API.getApiService(false, false).updateServerCart(body, Util.getHeaders(null, true), url, q);
        return enqueue(call, ServerCartItem::new);
    }

    /** Checks with the server that the cart can be ordered as it stands. */
    public LiveData<BaseResponseModel> validateCart(Map<String, String> query, JsonObject body) {
        return enqueue(API.getApiService(false, false).validateOrder(body, Util.getHeaders(null, true),
                Constants.orderValidationUrl, query == null ? new HashMap<>() : query), BaseResponseModel::new);
    }

    /** A promo's terms and conditions (the answer's tnc lines). */
    public LiveData<BaseResponseModel> getPromoResponse(Map<String, String> query, JsonObject body, String url) {
        return enqueue(API.getApiService(false, false).getPromoTnc(Util.getHeaders(query, false), url), BaseResponseModel::new);
    }

    /** Submits the order with its payment. */
    public LiveData<SubmitOrderModel> submitOrder(Map<String, String> headers, JsonObject body, String url) {
        return enqueue(API.getApiService(false, false).submitOrder(body, Util.getHeaders(headers, true), url), SubmitOrderModel::new);
    }

    public void setCartItem(ServerCartItem cart) {
        cartItem.setValue(cart);
    }

    public LiveData<ServerCartItem> getCartItem() {
        return cartItem;
    }

    /**
     * Asks the server whether this cart repeats an order placed a short while ago; the answer goes
     * to getDuplicateOrderLiveData().
     */
    public void processCartItem(ServerCartItem cart) {
        if (cart == null || cart.validItems == null || cart.validItems.isEmpty()) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("cartId", PrefsUtil.getString(MyApplication.getInstance(), "pref_cart_id", ""));
        body.addProperty("storeId", PrefsUtil.getString(MyApplication.getInstance(), "pref_store_id", ""));
        JsonArray items = new JsonArray();
        for (ServerCartItem.Product p : cart.validItems) {
            JsonObject item = new JsonObject();
            item.addProperty("itemId", p.itemId);
            item.addProperty("quantity", p.quantity);
            items.add(item);
        }
        body.add("items", items);
        Call<DuplicateOrderResponse> call = API.getApiService(false, false)
                .checkDuplicateOrder(body, Util.getHeaders(null, true), Constants.duplicateOrderCheckUrl);
        call.enqueue(callback(call, duplicateOrder, DuplicateOrderResponse::new));
    }

    public LiveData<DuplicateOrderResponse> getDuplicateOrderLiveData() {
        return duplicateOrder;
    }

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

    public void setLoaderVisible(boolean visible) {
        setLoading(visible);
    }

    /** Pays from the linked wallet with the gateway's parameters (url: Constants.paytmWalletSubmitUrl). */
    public LiveData<PaymentWebResponse> processPaytmWalletPayment(String url, HashMap<String, String> params) {
        JsonObject body = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) body.addProperty(e.getKey(), e.getValue());
        return PaymentCalls.enqueue(API.getApiService(false, false).postPayment(body, Util.getHeaders(null, true), url), PaymentWebResponse.class);
    }

    /** The payment option the user paid with last (for the cart's pay button), whether the address is complete. */
    public LiveData<com.Bralenor.models.payment.BaseLastPaymentOption> getLastPaymentOption(boolean isAddressValid) {
        Map<String, String> query = new HashMap<>();
        query.put("isAddressValid", String.valueOf(isAddressValid));
        return PaymentCalls.enqueue(API.getApiService(false, false).getLastPaymentOption(Util.getHeaders(null, true), Constants.lastPaymentOptionUrl, query), com.Bralenor.models.payment.BaseLastPaymentOption.class);
    }

    /** Sends the cash on delivery OTP for the transaction in url. */
    public LiveData<BaseResponseModel> sendOtp(Map<String, String> query, JsonObject body, String url) {
        Map<String, String> q = query != null ? query : new HashMap<>();
        if (body != null) {
            return PaymentCalls.enqueue(API.getApiService(false, false).postPaymentBody(body, Util.getHeaders(null, true), url), BaseResponseModel.class);
        }
        return PaymentCalls.enqueue(API.getApiService(false, false).postPaymentQuery(Util.getHeaders(null, true), url, q), BaseResponseModel.class);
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

    private static <T extends BaseResponseModel> LiveData<T> enqueue(Call<T> call, Supplier<T> onError) {
        MutableLiveData<T> result = new MutableLiveData<>();
        call.enqueue(callback(call, result, onError));
        return result;
    }

    private static <T extends BaseResponseModel> ErrorHandlingCallback<T> callback(Call<T> call, MutableLiveData<T> result, Supplier<T> onError) {
        return new ErrorHandlingCallback<T>(call) {
            @Override
            public void onSuccess(Response<T> response) {
                result.postValue(response.body());
            }

            @Override
            public void onError(ErrorResponseModel error) {
                T model = onError.get();
                model.status = "error";
                model.displayMsg = error.displayMsg;
                model.header = error.header;
                model.errors = error.errors;
                model.errorResponseModel = error;
                result.postValue(model);
            }
        };
    }
}
