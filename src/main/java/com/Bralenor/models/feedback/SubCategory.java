package com.Bralenor.models.feedback;

/**
 * One issue item of a category. isFtr: resolved at once (first-time right), submitted without a
 * comment. selected is the screen's own mark.
 */
public class SubCategory {
    private Integer id;
    private String displayText;
    private boolean isFtr;
    private transient boolean selected;

    public Integer getId() {
        return id;
    }

    public String getDisplayText() {
        return displayText;
    }

    public boolean getIsFtr() {
        return isFtr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
