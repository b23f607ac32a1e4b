package com.Bralenor.customerfeedback.data;

import com.Bralenor.models.ErrorResponseModel;

/** The answer to a submitted form: the id it was kept under; errorResponseModel when refused. */
public class CustomerFeedbackSubmitResponse {
    public String status;
    public String feedbackId;
    public ErrorResponseModel errorResponseModel;
}
