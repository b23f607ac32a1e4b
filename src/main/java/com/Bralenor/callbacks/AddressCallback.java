package com.Bralenor.callbacks;

import com.Bralenor.models.MyAddress;

import java.util.concurrent.CopyOnWriteArrayList;

/** Told the user's saved addresses: the server's answer (a BaseAddressResponse) or a guest's addresses on the device. */
public interface AddressCallback {
    void onAddressResponse(Object response);

    void onAddressesReceived(CopyOnWriteArrayList<MyAddress> addresses);
}
