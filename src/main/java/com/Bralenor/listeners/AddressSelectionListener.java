package com.Bralenor.listeners;

import com.Bralenor.models.MyAddress;

/** Told what the user did with the address sheets: confirmed, saved, edited or picked an address, skipped, closed. */
public interface AddressSelectionListener {
    void onAddressConfirmed(MyAddress address);

    void onAddressSaved(MyAddress address);

    void onAddressEdited(MyAddress address, String type);

    void onLocationPicked(MyAddress address, String type);

    void onSkip();

    void onError();

    void onClose();

    default void onAddressChosen(MyAddress address) {
    }

    default void onMessage(String message) {
    }

    default void onDone() {
    }

    default void onRetry() {
    }
}
