package com.Bralenor.models;

/** EventBus event: the user chose (or left) curbside pickup. */
public class CurbsideEvent {
    public boolean isCurbsideSelected;

    public CurbsideEvent(boolean isCurbsideSelected) {
        this.isCurbsideSelected = isCurbsideSelected;
    }
}
