package com.Bralenor.models.payment;

import com.Bralenor.models.BaseResponseModel;

/** The answer to an e-voucher OTP request (status "SUCCESS" once the OTP is sent). */
public class EvoucherGiftCardResponse extends BaseResponseModel {
}
