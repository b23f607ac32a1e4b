package com.Bralenor.models;

import java.io.Serializable;

/** Recommended upsell products (by menu code and veg flag) that order the cart's upsell list. */
public class AdobeUpsellModel implements Serializable {
    public static class AdobeProduct implements Serializable {
        public String menuCode;
        public String nonVeg;
    }
}
