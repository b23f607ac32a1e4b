package com.Bralenor.models.cart;

import com.Bralenor.models.BaseResponseModel;

/** Whether the cart may repeat an order placed a short while ago, and that order. */
public class DuplicateOrderResponse extends BaseResponseModel {
    public Boolean duplicatePossibility;
    public String duplicateOrderMessage;
    public LastOrderDetails lastOrderDetails;

    /** The earlier order (its id opens its tracking). */
    public static class LastOrderDetails implements java.io.Serializable {
        public String id;
    }
}
