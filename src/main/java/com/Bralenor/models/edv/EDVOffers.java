package com.Bralenor.models.edv;

/** One deal of the offers screen: what it is, its picture and its price. */
public class EDVOffers {
    public String title;
    public String description;
    public String imageUrl;
    public String price;
}
