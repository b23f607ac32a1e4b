package com.Bralenor.nexgencoupons.data.models;

/**
 * The app config's coupons-screen block (BaseConfigResponse.nexGenCoupon). No field of it is read
 * yet; Gson skips the JSON keys it has no field for.
 */
public class NextGenCouponsConfig {
}
