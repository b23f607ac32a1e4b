package com.Bralenor.sgoneclick.data.models;

/**
 * One one-click guarantee widget: its texts and banner, until when it may be claimed (epoch
 * milliseconds), the guarantee it comes from, and the order and claim it belongs to.
 */
public class SGWidgetData {
    private String widgetId;
    private String orderId;
    private String title;
    private String heading;
    private String imageUrl;
    private Long validTillTime;
    private TimeServiceGuarantee timeServiceGuarantee;

    public String widgetId() {
        return widgetId;
    }

    public String orderId() {
        return orderId;
    }

    public String title() {
        return title;
    }

    public String heading() {
        return heading;
    }

    public String imageUrl() {
        return imageUrl;
    }

    public Long validTillTime() {
        return validTillTime;
    }

    public TimeServiceGuarantee timeServiceGuarantee() {
        return timeServiceGuarantee;
    }

    /** The guarantee missed: its label ("30 min delivery") and value (the amount claimed). */
    public static class TimeServiceGuarantee {
        private String label;
        private String value;

        public String label() {
            return label;
        }

        public String value() {
            return value;
        }
    }
}
