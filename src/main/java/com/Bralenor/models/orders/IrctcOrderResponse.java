package com.Bralenor.models.orders;

import com.Bralenor.models.ErrorResponseModel;

import java.util.ArrayList;

/** The user's train (IRCTC) orders: status "SUCCESS" with result, or errorResponseModel. */
public class IrctcOrderResponse implements java.io.Serializable {
    public String status;
    public ArrayList<OrderResponse> result;
    public ErrorResponseModel errorResponseModel;
}
