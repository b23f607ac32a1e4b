package com.Bralenor.models.autosuggestsearch;

/** One entry of a locality level (city, locality, sub-locality, area): its name, the path of its children and whether it has any. */
public class Locality {
    public String name;
    public String url;
    public boolean hasChild;
}
