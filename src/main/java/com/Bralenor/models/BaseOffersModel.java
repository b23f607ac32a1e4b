package com.Bralenor.models;

import com.Bralenor.models.cart.ServerCartItem;

/** The offers answer (store, cart or a coupon applied to the cart). */
public class BaseOffersModel extends BaseResponseModel {
    /** The promo just applied to the cart. */
    public ServerCartItem.Promo explicitPromo;
    public OffersGroup milestoneOffers;
    public OffersGroup personalized;
    public OffersGroup applicable;
    public OffersGroup nonApplicable;
}
