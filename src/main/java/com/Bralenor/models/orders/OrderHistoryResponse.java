package com.Bralenor.models.orders;

import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ErrorResponseModel;

import java.util.ArrayList;

/**
 * One page of the user's orders; link.href is the next page, absent on the last. errorResponseModel
 * is set (by the app) when the call failed.
 */
public class OrderHistoryResponse extends BaseResponseModel {
    public ArrayList<OrderResponse> orders;
    public Link link;
    public ErrorResponseModel errorResponseModel;

    public static class Link {
        public String href;
    }
}
