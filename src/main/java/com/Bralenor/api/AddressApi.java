package com.Bralenor.api;

import android.content.Context;

import com.Bralenor.MyApplication;
import com.Bralenor.database.SavedAddressORM;
import com.Bralenor.models.MyAddress;
import com.Bralenor.utils.PrefsUtil;

/** Keeps the device's copies of the user's addresses in step with what the user did to one. */
public final class AddressApi {
    private AddressApi() {
    }

    /** The address was deleted: it leaves the kept list and, for a guest, the device. */
    public static void syncAddress(Context context, String addressId, boolean guest, String deliveryType) {
        for (MyAddress address : MyApplication.getInstance().savedAddresses) {
            if (addressId != null && addressId.equalsIgnoreCase(address.address_id)) {
                MyApplication.getInstance().savedAddresses.remove(address);
            }
        }
        if (guest) {
            SavedAddressORM.deleteAddress(context, addressId);
        }
    }

    /** The address was chosen: it becomes the current address for the delivery type. */
    public static void updateAddress(Context context, String addressId, boolean guest, String deliveryType) {
        PrefsUtil.putString(context, "address_id", addressId);
        PrefsUtil.putString(context, "order_type", deliveryType);
    }
}
