package com.Bralenor.models;

import java.util.ArrayList;

/** The names of the cities the stores serve. */
public class BaseCityResponse {
    public boolean status;
    public ArrayList<String> data;
}
