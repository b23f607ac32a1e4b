package com.Bralenor.interfaces;

import com.Bralenor.models.payment.PaymentOptions;
import com.Bralenor.models.payment.Promo;

/**
 * The payment options sheet, as the screens it stacks (options list, sub-options, offer terms,
 * saved-card OTP) see it: back, a chosen option (action 0 sub-options, 1 select, 2 terms, 3 other
 * modes), an offer to apply or read, and the saved-card screens.
 */
public interface PaymentFragmentListener {
    void onSubOptionsBack(boolean isShowBankOffers);

    void onBackPressed();

    void onPaymentOptionClicked(PaymentOptions payment, int selectedPosition, boolean isAutomaticClick);

    void onApplyOffer(PaymentOptions paymentOption, Promo promo);

    void onPromoSelected(PaymentOptions paymentOption, Promo promo, int selectedPosition, boolean isAutomaticClick);

    void showSavedCardsScreen();

    void onSavedOptionRemoved(PaymentOptions option);

    /** The list's selection changed before it was submitted; the sheet keeps the submitted one. */
    default void onSelectedOptionChanged(PaymentOptions option) {
    }

    /** The saved-card OTP screen's result: once verified, back to the list (which reloads the saved cards). */
    default void onOtpVerified(boolean verified) {
        if (verified) {
            onBackPressed();
        }
    }
}
