package com.Bralenor.models.payment;

import com.Bralenor.models.BaseResponseModel;

/** The answer to an OTP request: the state token the verification sends back. */
public class PaytmResponseModel extends BaseResponseModel {
    public String state;
}
