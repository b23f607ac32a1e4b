package com.Bralenor.models;

import java.util.ArrayList;

/** Fields every API answer may carry: status ("success"/"error"), messages, errors, T&C lines. */
public class BaseResponseModel implements java.io.Serializable {
    public String status;
    public String displayMsg;
    public String header;
    public ArrayList<ErrorResponseModel> errors;
    public ArrayList<String> tnc;
    /** On a failed call: the error with its HTTP status code. */
    public ErrorResponseModel errorResponseModel;
}
