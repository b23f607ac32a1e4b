package com.Bralenor.models.feedback;

import java.util.ArrayList;

/** A group of issue categories (for example "Food", "Delivery"), shown as one row of chips. */
public class Group {
    private String displayText;
    private ArrayList<Category> categories;

    public String getDisplayText() {
        return displayText;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
