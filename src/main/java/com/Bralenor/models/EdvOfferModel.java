package com.Bralenor.models;

import com.Bralenor.models.edv.EDVOffers;

import java.util.ArrayList;

/** The deals section of the offers screen. */
public class EdvOfferModel {
    public String title;
    public String subTitle;
    public ArrayList<EDVOffers> data;
}
