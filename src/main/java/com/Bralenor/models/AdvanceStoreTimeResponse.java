package com.Bralenor.models;

import java.util.ArrayList;

/** The advance-order slots of the stores that can serve the cart, and whether the cart must reload. */
public class AdvanceStoreTimeResponse extends BaseResponseModel {
    public ArrayList<AdvanceStoreTimeModel> advanceStoreTimings;
    public boolean refreshCart;

    public ArrayList<AdvanceStoreTimeModel> getAdvanceStoreTimings() {
        return advanceStoreTimings;
    }

    public boolean isRefreshCart() {
        return refreshCart;
    }
}
