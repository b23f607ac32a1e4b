package com.Bralenor.models;

import java.util.ArrayList;

/** A home theme animation: "christmas" or "newyear", its images, and its duration in ms (0 = unset). */
public class Anim {
    public String animType;
    public long animDuration;
    public ArrayList<String> animImages;
}
