package com.Bralenor.models;

import java.util.ArrayList;

/**
 * The app config's contact-less delivery / pickup block (BaseConfigResponse.noContactDeliveryCV4,
 * noContactPickupCV4): whether it is offered (all stores or the listed ones), selected by default or
 * forced, which payments it rules out, and its card's texts.
 */
public class ContactLessDeliveryResponse {
    public boolean isVisible;
    public boolean isDefaultSelected;
    public boolean isForcedSelected;
    public boolean allStoreEnabled;
    public ArrayList<String> stores;
    public boolean disabledCOD;
    public boolean disabledEGV;
    public DeliveryInstructions deliveryInstructions;

    /** The card's title, header, colours, the instructions it lists and its "know more" link. */
    public static class DeliveryInstructions {
        public String title;
        public String header;
        public Appearance appearance;
        public ArrayList<String> instructions;
        public ArrayList<String> knowMore;
        public WidgetModel cta;
    }
}
