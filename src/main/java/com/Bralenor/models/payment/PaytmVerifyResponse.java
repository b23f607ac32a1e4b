package com.Bralenor.models.payment;

import com.Bralenor.models.BaseResponseModel;

/** The answer to an OTP verification (status "success" when the OTP matched). */
public class PaytmVerifyResponse extends BaseResponseModel {
}
