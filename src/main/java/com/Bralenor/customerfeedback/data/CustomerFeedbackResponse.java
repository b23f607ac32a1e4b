package com.Bralenor.customerfeedback.data;

import com.Bralenor.models.ErrorResponseModel;

import java.util.ArrayList;

/** The customer feedback form: its title and questions; errorResponseModel when the server refused. */
public class CustomerFeedbackResponse {
    public String title;
    public ArrayList<CustomerFeedbackQuestion> questions;
    public ErrorResponseModel errorResponseModel;
}
