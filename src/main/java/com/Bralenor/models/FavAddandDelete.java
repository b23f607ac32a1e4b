package com.Bralenor.models;

import java.util.ArrayList;

/** Favourite changes not yet sent to the server: ids added and ids removed. */
public class FavAddandDelete {
    public ArrayList<String> add = new ArrayList<>();
    public ArrayList<String> delete = new ArrayList<>();
}
