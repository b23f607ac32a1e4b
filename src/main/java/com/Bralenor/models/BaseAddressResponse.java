package com.Bralenor.models;

import java.util.ArrayList;

/** The user's saved addresses. */
public class BaseAddressResponse extends BaseResponseModel {
    public ArrayList<MyAddress> data;
}
