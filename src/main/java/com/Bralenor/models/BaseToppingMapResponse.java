package com.Bralenor.models;

import java.util.HashMap;

/** The store's toppings, keyed by topping id. */
public class BaseToppingMapResponse extends BaseResponseModel {
    public HashMap<String, ToppingModel> data;
}
