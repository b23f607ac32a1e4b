package com.Bralenor.interfaces;

/** Asked when the saved cards need the user's number verified by OTP first. */
public interface OtpRequestListener {
    /** A listener that also hosts the payment screens opens the saved-card OTP screen. */
    default void requestOtp() {
        if (this instanceof PaymentFragmentListener) {
            ((PaymentFragmentListener) this).showSavedCardsScreen();
        }
    }
}
