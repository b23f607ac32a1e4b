package com.Bralenor.models;

import java.util.ArrayList;

/** Fields every API answer may carry: status ("success"/"error"), messages, errors, T&C lines. */
public class BaseResponseModel implements java.io.Serializable {
    public String status;
    public String displayMsg;
    public String header;
    public ArrayList<ErrorResponseModel> errors;
    public ArrayList<String> tnc;
    /** A message the server sends with the answer (tracking answers). */
    public String message;
    /** Set by the app when the call failed: the server's error (tracking and cancel answers); not read from JSON, so subclasses may declare their own. */
    public transient ErrorResponseModel errorResponseModel;
}
