package com.Bralenor.rest;

import com.Bralenor.models.BaseLanguageFileModel;
import com.Bralenor.models.BaseOffersModel;
import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.BaseWidgetResponse;
import com.Bralenor.models.PaymentEdvOfferModel;
import com.Bralenor.models.TrackOrderMapResponse;
import com.Bralenor.models.WelcomeOfferModel;
import com.Bralenor.models.alerts.BaseAlertsResponse;
import com.Bralenor.models.orders.TrackOrderResponse;
import com.Bralenor.models.reward.PotpEnrollResponse;
import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavResponse;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * The app's endpoints. Each call takes the full URL built from Constants and the header map from
 * Util.getHeaders(..).
 */
public interface ApiService {

    // Offers (OffersRepository)

    /** Applies the coupon in the URL to the cart in the URL and returns the cart's offers. */
    @PUT
    Call<BaseOffersModel> getItemOffers(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<BaseOffersModel> getStoreOffers(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<BaseOffersModel> getCartOffers(@Url String url, @HeaderMap Map<String, String> headers);

    @GET
    Call<BaseResponseModel> getOffers(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<PaymentEdvOfferModel> getPaymentEdvOffers(@HeaderMap Map<String, String> headers, @Url String url);

    // Home (HomeRepository)

    @GET
    Call<WelcomeOfferModel> getWelcomeOffer(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<BaseLanguageFileModel> getLanguageFile(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<BaseAlertsResponse> getAlerts(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<PotpEnrollResponse> getPotpStatus(@HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Call<PotpEnrollResponse> enrollPotp(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<TrackOrderResponse> trackOrder(@HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Call<BaseResponseModel> updateDeliveryStatus(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<BaseWidgetResponse> getWidgets(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<TrackOrderMapResponse> getTrackOrderMap(@HeaderMap Map<String, String> headers, @Url String url);

    // Store (Controllers.StoreController)

    /** The store that delivers to the latitude/longitude in the URL (Constants.nearestStoreUrl). */
    @GET
    Call<BaseStoreResponse> getNearestStore(@HeaderMap Map<String, String> headers, @Url String url);

    // Drawer (nextGenNavDrawer's NextGenBaseDrawerLocalUseCase)

    @GET
    Call<NextGenLeftNavResponse> getLeftMenuData(@Url String url);

    @GET
    Call<BaseLanguageFileModel> getLanguageFile(@Url String url);

    // location and addresses

    @GET
    Call<com.Bralenor.models.BaseCityResponse> getCities(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.models.autosuggestsearch.LocalityBase> getLocalities(@HeaderMap Map<String, String> headers, @Url String url);

    /** The store serving the place in the body (city, locality … or a point). */
    @POST
    Call<BaseStoreResponse> findStore(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<BaseStoreResponse> getStore(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.models.BaseStoreListResponse> getStores(@HeaderMap Map<String, String> headers, @Url String url);

    /** Place suggestions for the text typed (Constants.autocompleteUrl). */
    @GET
    Call<com.google.gson.JsonObject> autocomplete(@HeaderMap Map<String, String> headers, @Url String url);

    /** The point and address of a place (Constants.geocodeUrl). */
    @GET
    Call<com.google.gson.JsonObject> geocode(@HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Call<com.Bralenor.models.BaseSaveAddressResponse> saveAddress(@Body com.Bralenor.models.MyAddress address, @HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.models.BaseAddressResponse> getAddresses(@HeaderMap Map<String, String> headers, @Url String url);

    @retrofit2.http.DELETE
    Call<BaseResponseModel> deleteAddress(@HeaderMap Map<String, String> headers, @Url String url);

    // login

    @GET
    Call<com.Bralenor.models.BaseFavResponse> getFavouriteProducts(@HeaderMap Map<String, String> headers, @Url String url);

    @PUT
    Call<com.Bralenor.models.BaseFavResponse> updateFavouriteProducts(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    /** OTP send and check, password and social login: the login handler's POSTs with a JSON body. */
    @POST
    Call<com.Bralenor.models.login.BaseLoginResponse> postLogin(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<JsonObject> getUserAddresses(@HeaderMap Map<String, String> headers, @Url String url);

    // tracking

    /** The logged-in user's recent orders (Constants.ordersUrl, the userId header names the user). */
    @GET
    Call<com.Bralenor.models.orders.OrderHistoryResponse> getOrderHistory(@HeaderMap Map<String, String> headers, @Url String url);

    /** Cancels an order (Constants.cancelOrderUrl): body orderId, storeId. */
    @POST
    Call<BaseResponseModel> cancelOrder(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    /** Tracking's use cases read these answers into their own models (AlternateNumberUseCase). */
    @GET
    Call<com.google.gson.JsonElement> getJson(@HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Call<com.google.gson.JsonElement> postJson(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    // feedback (activity/feedback, customerfeedback)

    @GET
    Call<com.Bralenor.customerfeedback.data.CustomerFeedbackResponse> getCustomerFeedbackQuestion(@HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Call<com.Bralenor.customerfeedback.data.CustomerFeedbackSubmitResponse> sendCustomerFeedback(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.models.orders.IrctcOrderResponse> getIrctcOrders(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.models.feedback.IssuesCategoriesFeedbackResponse> getIssueCategories(@HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Call<com.Bralenor.models.feedback.FeedbackSubmitResponse> submitFeedback(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.models.feedback.FeedbackSubmitResponse> getFeedbackStatus(@HeaderMap Map<String, String> headers, @Url String url);

    // push (livenotifications' LiveNotificationTokenHelper)

    /** Registers this device's push token for live notifications (Constants.liveNotificationDeviceUrl). */
    @POST
    Call<BaseResponseModel> syncLiveNotificationDevice(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    // location and addresses (pick-up stores: PickUpLocationListRepository)

    @GET
    Call<com.Bralenor.models.BasePickUpStoreResponse> getPickUpStores(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.models.PickUpStoreResponse> getPickUpStore(@HeaderMap Map<String, String> headers, @Url String url);

    /** Replaces a saved address (its address_id) (FindStoreMapViewModel). */
    @retrofit2.http.PUT
    Call<com.Bralenor.models.BaseSaveAddressResponse> updateAddress(@Body com.Bralenor.models.MyAddress address, @HeaderMap Map<String, String> headers, @Url String url);

    // menu (EDV deals, toppings, collections)

    @GET
    Call<com.Bralenor.models.edv.EdvMixMatchList> getEdvMixMatchList(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.models.BaseToppingMapResponse> getToppingMap(@HeaderMap Map<String, String> headers, @Url String url);

    /** The store's menu: {data: [menu items]} (MenuORM keeps it). */
    @GET
    Call<JsonObject> getMenuData(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.models.next_gen_home.CollectionResponse> getCollection(@HeaderMap Map<String, String> headers, @Url String url);

    // next-gen cart

    @GET
    Call<com.Bralenor.nextGenCart.data.models.cmsModels.CartCMSModulesResponse> getNextGenCartModules(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse> getNextGenCart(@HeaderMap Map<String, String> headers, @Url String url);

    @PUT
    Call<com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse> setNextGenCartQuantity(@HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Call<com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse> addNextGenCartItem(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Call<com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse> nextGenReorder(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.nextGenCart.data.models.CrossSellResponse> getNextGenCrossSell(@HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Call<com.Bralenor.nextGenCart.data.models.PromoDryRunResponse> nextGenPromoDryRun(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Call<BaseResponseModel> nextGenTagExclusiveOffer(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    /** Applies a coupon to the cart (Constants.cartPromoUrl). */
    @PUT
    Call<BaseResponseModel> applyNextGenCartPromo(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<com.Bralenor.nextGenCart.data.models.PickUpStationsResponse> getNextGenPickUpStations(@HeaderMap Map<String, String> headers, @Url String url);

    // cart

    /** The cart (Constants.aggCartUrl): its items, totals, promo, wallet and tip section. */
    @GET
    Call<com.Bralenor.models.cart.ServerCartItem> getServerCart(@HeaderMap Map<String, String> headers, @Url String url, @retrofit2.http.QueryMap Map<String, String> query);

    /** Changes the cart's items (Constants.cartItemsUrl, body items). */
    @PUT
    Call<com.Bralenor.models.cart.ServerCartItem> updateServerCart(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url, @retrofit2.http.QueryMap Map<String, String> query);

    /** Takes the applied deal off the cart (Constants.cartPromoUrl). */
    @retrofit2.http.DELETE
    Call<com.Bralenor.models.cart.ServerCartItem> removeCartPromo(@HeaderMap Map<String, String> headers, @Url String url, @retrofit2.http.QueryMap Map<String, String> query);

    /** The cart with its customer address (a reorder's cart). */
    @GET
    Call<com.Bralenor.models.cart.CartReorderResponse> getCart(@HeaderMap Map<String, String> headers, @Url String url, @retrofit2.http.QueryMap Map<String, String> query);

    @POST
    Call<com.Bralenor.models.cart.CartReorderResponse> postCart(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url, @retrofit2.http.QueryMap Map<String, String> query);

    /** Checks the cart can be ordered (Constants.orderValidationUrl). */
    @POST
    Call<BaseResponseModel> validateOrder(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url, @retrofit2.http.QueryMap Map<String, String> query);

    /** A promo's terms (Constants.promoTncUrl). */
    @GET
    Call<BaseResponseModel> getPromoTnc(@HeaderMap Map<String, String> headers, @Url String url);

    /** Whether the cart repeats a recent order (Constants.duplicateOrderCheckUrl). */
    @POST
    Call<com.Bralenor.models.cart.DuplicateOrderResponse> checkDuplicateOrder(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    /** The advance-order slots of the stores serving the cart (Constants.advanceOrderTimeUrl; body: the cart's store and address). */
    @POST
    Call<com.Bralenor.models.AdvanceStoreTimeResponse> getAdvanceOrderTime(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url, @retrofit2.http.QueryMap Map<String, String> query);

    /** Submits the order with its payment (Constants.submitOrderV5Url). */
    @POST
    Call<com.Bralenor.models.SubmitOrderModel> submitOrder(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    // payment (payment options sheet, saved cards, wallet and card OTP, UPI)

    @GET
    Call<com.Bralenor.models.payment.PaymentOptionsResponse> getPaymentOptions(@HeaderMap Map<String, String> headers, @Url String url);

    /** The user's saved cards (Constants.cardsUrl); headers userPreference, cartId … as the list sends them. */
    @GET
    Call<com.Bralenor.models.payment.SavedCardBaseResponse> getSavedCards(@HeaderMap Map<String, String> headers, @Url String url);

    /** Sends an OTP to the mobile number (Constants.paytmLinkUrl): body mobile. */
    @POST
    Call<com.Bralenor.models.payment.PaytmResponseModel> sendPaymentOtp(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    /** Verifies the OTP (Constants.paytmVerifyUrl): body mobile, otp, state. */
    @POST
    Call<com.Bralenor.models.payment.PaytmVerifyResponse> verifyPaymentOtp(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    /** Starts a UPI transaction with the gateway; the answer holds the UPI app's deep link. */
    @POST
    Call<com.Bralenor.models.payment.PaytmUPIResponse> initiateUpi(@Body com.Bralenor.models.payment.PaymentWebResponse.PaytmUpiPayload payload, @HeaderMap Map<String, String> headers, @Url String url);

    /** A unified payment's status (its poll URL). */
    @GET
    Call<com.Bralenor.models.payment.UnifiedWebResponse> getTransactionStatus(@HeaderMap Map<String, String> headers, @Url String url);

    /** The gateway's status of a UPI transaction, posted with the form the app's server gave. */
    @POST
    Call<com.Bralenor.models.payment.PaytmUPIStatusResponse> getUpiStatus(@Body Map<String, String> request, @HeaderMap Map<String, String> headers, @Url String url);

    /** The payment calls whose answer says what to do next (status requests, order status). */
    @POST
    Call<com.Bralenor.models.payment.PaymentWebResponse> postPayment(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    /** A payment step that takes only the query (the cash on delivery OTP). */
    @POST
    Call<BaseResponseModel> postPaymentQuery(@HeaderMap Map<String, String> headers, @Url String url, @retrofit2.http.QueryMap Map<String, String> query);

    /** A payment step with a body and a plain answer (a train order's OTP check). */
    @POST
    Call<BaseResponseModel> postPaymentBody(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    /** Places a train delivery order (Constants.irctcSaveUrl). */
    @POST
    Call<TrackOrderResponse> placeIrctcOrder(@Body JsonObject body, @HeaderMap Map<String, String> headers, @Url String url);

    /** Sends an OTP to the e-voucher's number (Constants.evoucherResetPinUrl). */
    @POST
    Call<com.Bralenor.models.payment.EvoucherGiftCardResponse> requestEvoucherOtp(@HeaderMap Map<String, String> headers, @Url String url);

    /** Takes the promo off an order transaction (Constants.transactionPromoUrl). */
    @retrofit2.http.DELETE
    Call<com.Bralenor.models.payment.PaymentWebResponse> removeTransactionPromo(@HeaderMap Map<String, String> headers, @Url String url);

    // checkout
    @GET
    Call<com.Bralenor.models.payment.BaseLastPaymentOption> getLastPaymentOption(@HeaderMap Map<String, String> headers, @Url String url, @retrofit2.http.QueryMap Map<String, String> query);
}
