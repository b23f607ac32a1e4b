/*
 * Pairs one store's details with its advance-order time slots; AdvanceStoreTimeResponse holds a
 * list of these pairs.
 */
package com.Bralenor.models;

import com.Bralenor.models.cart.AdvanceOrderTime;

import java.io.Serializable;

/** A store's advance-order slots. */
public class AdvanceStoreTimeModel implements Serializable {
    public StoreResponse storeDetails;
    public AdvanceOrderTime timeSlots;

    public StoreResponse getStoreDetails() {
        return storeDetails;
    }

    public AdvanceOrderTime getTimeSlots() {
        return timeSlots;
    }
}
