package com.Bralenor.models;

/** The delivery ETA of an order. */
public class TrackOrderMapResponse extends BaseResponseModel {
    public String eta;
}
