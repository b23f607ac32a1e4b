package com.Bralenor.models.payment;

import java.io.Serializable;

/** A unified payment's next step: "otp", "redirect", "intent" (UPI app) …, with the URLs to poll, submit or open. */
public class UnifiedInitiateModel implements Serializable {
    public NextActions nextActions;

    public static class NextActions implements Serializable {
        public String action;
        public Action base;
        public Action poll;
        public Action redirect;
        public Action resend;
        public Action submit;
        /** The UPI intent URL ("upi://pay?...") the UPI app opens. */
        public Action intent;
        public Base64Encoded base64Encoded;
    }

    public static class Action implements Serializable {
        public String url;
        public String method;
        public String paymentId;
        /** The form fields posted to url (a redirect to the bank's page). */
        public java.util.HashMap<String, String> params;
        /** The OTP's length (submit). */
        public Integer otpLength;
    }

    public static class Base64Encoded implements Serializable {
        public String acsTemplate;
    }
}
