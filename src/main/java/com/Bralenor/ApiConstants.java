package com.Bralenor;

/** The login API's key and the URLs of the OTP requests. */
public class ApiConstants {
    /** Sent as the api_key header of the login handler's requests. */
    public static final String API_VALUE = "bralenor-android";
    /** Sends an OTP by SMS to the body's mobile number. */
    public static final String REQUEST_OTP_URL = Constants.baseUrl + "/loginhandler/sendotp";
    /** Checks the body's code against the one sent to its mobile number and logs the user in. */
    public static final String REQUEST_VERIFY_OTP_URL = Constants.validateCodeUrl;
}
