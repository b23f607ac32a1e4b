/*
 * Holds one feedback issue category as the server sends it, read through getters, plus a selection
 * flag that the screen toggles and that lives only in memory.
 */
package com.Bralenor.models.feedback;

import java.util.ArrayList;

/** An issue category and its issue items (subcategories); selected is the screen's own mark. */
public class Category {
    private Integer id;
    private String name;
    private String displayText;
    private ArrayList<SubCategory> subCategories;
    /**
     * Being transient, Gson skips this field, so every freshly parsed category starts unselected.
     */
    private transient boolean selected;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayText() {
        return displayText;
    }

    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
