package com.Bralenor.models;

import java.util.ArrayList;

/**
 * The home content (widgets, theme) or one entry of a widget or of the left menu (title, cta, and
 * the menu item an entry stands for).
 */
public class WidgetResponseData {
    public ArrayList<WidgetModel> widgets;
    public Theme theme;
    public String title;
    public WidgetModel cta;
    public MenuItemModel menuItem;

    public static class Theme {
        public String bgImageUrl;
        public Anim anim;
    }
}
