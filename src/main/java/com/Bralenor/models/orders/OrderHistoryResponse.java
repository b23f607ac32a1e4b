package com.Bralenor.models.orders;

import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ErrorResponseModel;

import java.util.ArrayList;

/** A user's recent orders; errorResponseModel is set (by the app) when the call failed. */
public class OrderHistoryResponse extends BaseResponseModel {
    public ErrorResponseModel errorResponseModel;
    public ArrayList<OrderResponse> orders;
}
