package com.Bralenor.models;

import java.util.ArrayList;

/** A list of stores (the stores of a city). */
public class BaseStoreListResponse extends BaseResponseModel {
    public ArrayList<StoreResponse> data;
}
