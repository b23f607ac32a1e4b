package com.Bralenor.models;

import java.util.ArrayList;

/** Fields every API answer may carry: status ("success"/"error"), messages, errors, T&C lines. */
public class BaseResponseModel implements java.io.Serializable {
    public String status;
    public String displayMsg;
    public String header;
    public ArrayList<ErrorResponseModel> errors;
    public ArrayList<String> tnc;
    /** The error of a refused request: set by the app when the request failed. */
    public ErrorResponseModel errorResponseModel;
}
