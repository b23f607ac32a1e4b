/*
 * Response model carrying one order's details on top of the base response fields.
 */
package com.Bralenor.models;

import com.Bralenor.models.orders.OrderResponse;

public class OrderDetailResponseDataModel extends BaseResponseModel {
    public OrderResponse orderDetails;

}
