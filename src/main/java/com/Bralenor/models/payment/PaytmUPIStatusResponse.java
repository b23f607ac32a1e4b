package com.Bralenor.models.payment;

import com.Bralenor.models.BaseResponseModel;

/** The gateway's transaction status ("TXN_SUCCESS", "TXN_FAILURE", "PENDING"). */
public class PaytmUPIStatusResponse extends BaseResponseModel {
    public String STATUS;
    public String ORDERID;
}
