package com.Bralenor;

/**
 * The location screens' server addresses, built from Constants, and the api_key header value they
 * send. STORE_LIST_URL holds "xxx" where the caller puts the city.
 */
public final class ApiConstants {
    private ApiConstants() {
    }

    public static final String API_VALUE = "bralenor-android";
    public static final String BASE_URL = Constants.baseUrl;
    public static final String CITY_URL = Constants.citiesUrl;
    public static final String STORE_URL = Constants.storesUrl;
    public static final String STORE_LIST_URL = Constants.storesByCityUrl + "xxx";
    public static final String ADDRESS_URL = Constants.addressCollectionUrl;
}
