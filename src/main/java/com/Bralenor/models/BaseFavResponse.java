package com.Bralenor.models;

import java.util.ArrayList;

/** The user's favourite product ids. */
public class BaseFavResponse extends BaseResponseModel {
    public ArrayList<String> productIds;
}
