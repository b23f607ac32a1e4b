package com.Bralenor.models.orders;

import java.util.ArrayList;

/**
 * An order's summary. deliveryType: "D", "IRCTC", "P", "DINEIN", "CURB". orderStatus is false
 * for a failed order.
 */
public class OrderResponse implements java.io.Serializable {
    public String id;
    public String orderId;
    public String deliveryType;
    public boolean orderStatus;
    public boolean irctcOrder;
    public long orderTimeStamp;
    public double netPrice;
    public StoreAddress store;
    public ArrayList<OrderItems> items;
    /** SUCCESS, FAILED, CANCELLED, INPROCESS …; null on older orders, which use orderStatus. */
    public String orderState;
    public boolean trackable;
    public boolean advanceOrder;
    /** Scheduled delivery time of an advance order, epoch milliseconds. */
    public long advanceOrderDeliveryTime;
    public boolean cancellable;
    public boolean dineInOrder;
    /** The order is followed by a live notification while it is tracked. */
    public boolean liveNotificationEnable;
    public StoreAddress deliveryAddress;
    public UserDetail userDetail;
    /** The feedback screen's own mark of the chosen order. */
    public transient boolean isFeedbackSelected;

    /** The promo applied to an order's cart, with the celebration texts shown for it. */
    public static class ExplicitPromo implements java.io.Serializable {
        public String promoCode;
        public String confettiMessage;
        public String confettiSubMessage;
        public ArrayList<com.Bralenor.models.payment.PaymentOptions> paymentOptions;
    }
}
