/*
 * Holds analytics event names and payment-screen labels as string constants; the private
 * constructor below keeps the class from being instantiated.
 */
package com.Bralenor;

/** Analytics event names. */
public final class GtmConstants {
    private GtmConstants() {
    }

    public static final String EVENT_AUTO_SUBMIT_LOGIN = "Auto_Submit_Login";

    // payment options
    public static final String EVENT_CATEGORY = "Payment Mode Screen";
    public static final String SAVED_CARD_PAYMENT_ID = "SAVED_CARD";
    public static final String SELECT_PAYMENT_ACTION = "Payment Modes";
}
