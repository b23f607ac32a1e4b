package com.Bralenor.models;

import java.util.ArrayList;

/**
 * A home widget (type selects the view, visible false hides it, data holds its entries) or a call
 * to action (label and links).
 */
public class WidgetModel {
    public String type;
    public String label;
    public Boolean visible;
    public ArrayList<Link> links;
    public ArrayList<WidgetResponseData> data;
    /** The call to action's colours. */
    public Appearance appearance;
}
