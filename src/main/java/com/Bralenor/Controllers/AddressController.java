package com.Bralenor.Controllers;

import com.Bralenor.MyApplication;
import com.Bralenor.models.MyAddress;

/**
 * Address requests. The offers code only names this class (as a log tag); its requests join with
 * the address screens.
 */
public class AddressController {

    /** Hears whether an address change was kept. */
    public interface AddressUpdateListener {
        void onAddressUpdated(MyAddress address, boolean updated);
    }

    /**
     * Makes address the selected one among the user's saved addresses (by address_id), replacing
     * the saved copy; the listener hears whether it was one of them.
     */
    public void updateAddress(MyAddress address, AddressUpdateListener listener) {
        boolean updated = false;
        java.util.List<MyAddress> saved = MyApplication.getInstance().savedAddresses;
        for (int i = 0; i < saved.size(); i++) {
            MyAddress current = saved.get(i);
            boolean same = address.address_id != null && address.address_id.equals(current.address_id);
            current.isSelected = same;
            if (same) {
                address.isSelected = true;
                saved.set(i, address);
                updated = true;
            }
        }
        if (listener != null) {
            listener.onAddressUpdated(address, updated);
        }
    }

    /** The address as the order requests carry it (its JSON, with the user's details). */
    public static com.google.gson.JsonObject getAddressJson(android.content.Context context, MyAddress address) {
        return com.Bralenor.utils.Util.getGson().toJsonTree(address).getAsJsonObject();
    }

    public static com.google.gson.JsonObject getAddressRequest(android.content.Context context, MyAddress address) {
        return getAddressJson(context, address);
    }

    // location and addresses (FindStoreMapActivity)

    /** The user's saved addresses (MyApplication.savedAddresses) that lie at the point. */
    public static java.util.ArrayList<MyAddress> getAddressesByLatLng(double latitude, double longitude) {
        java.util.ArrayList<MyAddress> list = new java.util.ArrayList<>();
        for (MyAddress address : MyApplication.getInstance().savedAddresses) {
            if (!com.Bralenor.activity.BaseActivity.checkIfNewLocationNotMatchesSavedAddress(
                    String.valueOf(latitude), String.valueOf(longitude), address)) {
                list.add(address);
            }
        }
        return list;
    }
}
