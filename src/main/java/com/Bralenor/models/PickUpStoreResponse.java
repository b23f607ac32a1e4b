package com.Bralenor.models;

/** One pick-up store (a curbside station's store); errorResponseModel when the server refused. */
public class PickUpStoreResponse extends BaseResponseModel {
    public PickUpStation data;
}
