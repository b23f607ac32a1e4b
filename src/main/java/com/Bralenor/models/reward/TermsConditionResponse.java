package com.Bralenor.models.reward;

import java.util.ArrayList;

/** An offer's or programme's terms and conditions: one line each. */
public class TermsConditionResponse {
    public String title;
    public ArrayList<String> tnc = new ArrayList<>();
}
