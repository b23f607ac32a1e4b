package com.Bralenor.models;

/** The welcome offer for the cart: its coupon code and how the discount reads. */
public class WelcomeOfferModel extends BaseResponseModel {
    public Data data;

    public static class Data {
        public String couponCode;
        public CouponDetail couponDetail;
    }

    public static class CouponDetail {
        public String promoTitle;
        /** "fixDiscount" or "percentDiscount". */
        public String templatePrefix;
        public double discountAmount;
        public double discountPercentage;
    }
}
