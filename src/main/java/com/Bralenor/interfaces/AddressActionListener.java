package com.Bralenor.interfaces;

/** Told the user asked to add a new address. */
public interface AddressActionListener {
    void onAddNewAddress();
}
