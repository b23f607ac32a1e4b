package com.Bralenor.sgoneclick.data.models;

import java.util.List;

/** The one-click guarantee widgets of an order (those the user may claim). */
public class SgOneClickWidgetResponse {
    private List<SGWidgetData> widgets;

    public List<SGWidgetData> widgets() {
        return widgets;
    }
}
