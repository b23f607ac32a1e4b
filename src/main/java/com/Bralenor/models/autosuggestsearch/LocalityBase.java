package com.Bralenor.models.autosuggestsearch;

import java.util.ArrayList;

/** The entries of one locality level; type names the level ("locality", "sub_locality", "area1", "area2"). */
public class LocalityBase {
    public String type;
    public ArrayList<Locality> data;
}
