package com.Bralenor.models;

/** Colours ("#RRGGBB") the server gives a card: background, header and text. */
public class Appearance {
    public String bgColor;
    public String headerColor;
    public String txtColor;
}
