package com.Bralenor;

/**
 * The login and location screens' server addresses, built from Constants, and the api_key header
 * value they send. STORE_LIST_URL holds "xxx" where the caller puts the city.
 */
public final class ApiConstants {
    private ApiConstants() {
    }

    /** Sent as the api_key header of the login handler's and location screens' requests. */
    public static final String API_VALUE = "bralenor-android";
    /** Sends an OTP by SMS to the body's mobile number. */
    public static final String REQUEST_OTP_URL = Constants.baseUrl + "/loginhandler/sendotp";
    /** Checks the body's code against the one sent to its mobile number and logs the user in. */
    public static final String REQUEST_VERIFY_OTP_URL = Constants.validateCodeUrl;
    public static final String BASE_URL = Constants.baseUrl;
    public static final String CITY_URL = Constants.citiesUrl;
    public static final String STORE_URL = Constants.storesUrl;
    public static final String STORE_LIST_URL = Constants.storesByCityUrl + "xxx";
    public static final String ADDRESS_URL = Constants.addressCollectionUrl;
}
