package com.Bralenor.models;

import com.Bralenor.models.payment.PaymentOptions;

import java.util.ArrayList;

/**
 * One offer: a coupon (couponCode, text) or a payment offer (payment*), with its links and the
 * message shown when it is picked. isEnabled/isSelected are the screen's own state.
 */
public class OffersResponseData {
    public String couponCode;
    /** The celebration shown when the offer is applied. */
    public String confettiTitle;
    public String confettiSubMessage;
    public String confettiMessage;
    /** The nudge shown while the offer is applied (collections). */
    public String nudgeMessage;
    public String title;
    public String text;
    public String description;
    public String imageUrl;
    public String displayPopUpHeader;
    public String displayMsgOnSelection;
    public String paymentId;
    public String paymentLabel;
    public String paymentMode;
    public String paymentIcon;
    public WidgetModel cta;
    public WidgetModel tnc;
    public ArrayList<PaymentOptions> paymentOptions;
    public boolean isEnabled;
    public boolean isSelected;
}
