package com.Bralenor.customviews.navigation;

/**
 * One bottom navigation item: the name it is looked up by ("Cart" …), the title shown, its icon,
 * the badge count (0 hides the badge) and the screen it opens (a class name; null for the screen
 * that shows the bar).
 */
public class CustomBottomNavData {
    private String name;
    private String title;
    private int icon;
    private int count;
    private String target;

    public CustomBottomNavData(String name, String title, int icon, int count, String target) {
        this.name = name;
        this.title = title;
        this.icon = icon;
        this.count = count;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTarget() {
        return target;
    }
}
