package com.Bralenor.models.payment;

import com.Bralenor.models.BaseResponseModel;
import com.Bralenor.models.ErrorResponseModel;

/** A unified payment's status poll: transactionStatus "SUCCESS", "FAILED" or pending. */
public class UnifiedWebResponse extends BaseResponseModel {
    public String transactionStatus;
    public ErrorResponseModel error;
}
