package com.Bralenor.models.orders;

import com.Bralenor.models.BaseResponseModel;

/** An order's tracker and summary. */
public class TrackOrderResponse extends BaseResponseModel {
    // errorResponseModel (set by the app when the request failed) is BaseResponseModel's.
    public Tracker tracker;
    public OrderResponse orderSummary;
}
