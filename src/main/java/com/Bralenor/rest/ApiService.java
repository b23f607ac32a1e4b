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
}
