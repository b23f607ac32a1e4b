package com.Bralenor.listeners;

import com.Bralenor.models.MyAddress;

import java.util.concurrent.CopyOnWriteArrayList;

/** Told the user's saved addresses once fetched, or the error answer when the fetch failed. */
public interface AddressCallback {
    void onAddressesLoaded(CopyOnWriteArrayList<MyAddress> addresses);

    void onError(Object response);
}
