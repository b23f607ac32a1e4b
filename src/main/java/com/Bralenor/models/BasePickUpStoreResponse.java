package com.Bralenor.models;

import java.util.ArrayList;

/** The pick-up stores for a point or a city, nearest first; errorResponseModel when the server refused. */
public class BasePickUpStoreResponse extends BaseResponseModel {
    public ArrayList<PickUpStation> data;
}
