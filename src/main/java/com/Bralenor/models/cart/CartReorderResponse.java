/*
 * Response model for a reorder: the server cart and the customer address, wrapped in a
 * serializable Data object.
 */
package com.Bralenor.models.cart;

import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.MyAddress;

import java.io.Serializable;

public class CartReorderResponse extends BaseResponseModel {
    public Data data;

    public class Data implements Serializable{
        public ServerCartItem cart;
        public MyAddress customerAddress;
    }
}
