package com.Bralenor.models;

import java.util.ArrayList;

/** A titled list of offers (applicable, not applicable, milestone, personalised). */
public class OffersGroup {
    public String title;
    public String subTitle;
    public ArrayList<OffersResponseData> data;
}
