package com.Bralenor.models.orders;

import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ErrorResponseModel;

/** An order's tracker and summary. */
public class TrackOrderResponse extends BaseResponseModel {
    /** Set by the app when the request failed. */
    public ErrorResponseModel errorResponseModel;
    public Tracker tracker;
    public OrderResponse orderSummary;
}
