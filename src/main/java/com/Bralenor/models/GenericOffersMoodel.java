package com.Bralenor.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A milestone offer: its code and the coupons of its milestones (redeemed or not). */
public class GenericOffersMoodel {

    public static class MileStoneOfferDetail implements Serializable {
        public String promoCode;
        public ArrayList<MileStoneCouponDetail> milestonesCouponDTOList;
    }

    public static class MileStoneCouponDetail implements Serializable {
        public boolean redeemed;
        public BaseCouponDTO baseCouponDTO;
    }

    /** A milestone's discount: "percentDiscount" (percentage up to maxCap) or "fixDiscount" (amount). */
    public static class BaseCouponDTO implements Serializable {
        public String templatePrefix;
        public String discountPercentage;
        public String discountAmount;
        public String maxCap;
    }
}
