package com.Bralenor.models.orders;

import com.Bralenor.models.BaseResponseModel;

/** An order's tracker and summary. */
public class TrackOrderResponse extends BaseResponseModel {
    // errorResponseModel (set by the app when the request failed) is BaseResponseModel's.
    public Tracker tracker;
    public OrderResponse orderSummary;
    /** Video per tracking stage (status code -> URL). */
    public java.util.Map<String, String> videoUrlMap;
    /** The delivery-time guarantee of the order: its type (minutes) and the refund if missed. */
    public TimeServiceGuarantee timeServiceGuarantee;
    public OrderFailure orderFailure;

    public static class TimeServiceGuarantee implements java.io.Serializable {
        public String type;
        public String amount;
        public String label;
        public String value;
    }

    public static class OrderFailure implements java.io.Serializable {
        public String failureReason;
    }
}
