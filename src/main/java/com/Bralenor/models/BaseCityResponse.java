package com.Bralenor.models;

import java.util.ArrayList;

/** The names of the cities the stores serve. */
public class BaseCityResponse {
    public boolean status;
    public ArrayList<String> data;
    /** Set by the app when the server refused: its error. */
    public transient ErrorResponseModel errorResponseModel;
}
