package com.Bralenor.models.cart;

import com.Bralenor.models.StoreResponse;

import java.io.Serializable;
import java.util.ArrayList;

/** The slots in which an order can be scheduled ahead. */
public class AdvanceOrderTime implements Serializable {
    public ArrayList<Data> data;

    /** One slot: its day label, start and end time, and (set by the app) the store that serves it. */
    public static class Data implements Serializable {
        public String day;
        /** Start and end of the slot in seconds. */
        public long startTime;
        public long endTime;
        public String conVertedTime;
        public boolean isSelected;
        public StoreResponse storeResponse;
    }
}
