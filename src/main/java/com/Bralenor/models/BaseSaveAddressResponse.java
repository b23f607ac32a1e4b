package com.Bralenor.models;

import java.util.ArrayList;

/** The address saved, as the server keeps it (with its address_id). */
public class BaseSaveAddressResponse extends BaseResponseModel {
    public ArrayList<MyAddress> data;
}
