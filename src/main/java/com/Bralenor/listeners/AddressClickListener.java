package com.Bralenor.listeners;

/** Told the position of the address row tapped. */
public interface AddressClickListener {
    void onAddressClick(int position);
}
