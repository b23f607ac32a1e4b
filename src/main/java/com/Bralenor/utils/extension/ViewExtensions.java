package com.Bralenor.utils.extension;

import android.text.TextUtils;

import com.Bralenor.models.MyAddress;

/** Checks on what a screen shows. */
public final class ViewExtensions {

    private ViewExtensions() {
    }

    /** Whether the address can be delivered to: saved (an id) or placed on the map (coordinates). */
    public static boolean isValid(MyAddress address) {
        return address != null && (!TextUtils.isEmpty(address.address_id)
                || (!TextUtils.isEmpty(address.latitude) && !TextUtils.isEmpty(address.longitude)));
    }
}
