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
    /** "SUCCESS", "FAILED", "CANCELLED", "INPROCESS" …; when absent, orderStatus tells. */
    public String orderState;
    public UserDetail userDetail;
    public boolean advanceOrder;
    public long advanceOrderDeliveryTime;
    public boolean dineInOrder;
    /** The feedback screen's own mark of the chosen order. */
    public transient boolean isFeedbackSelected;
}
