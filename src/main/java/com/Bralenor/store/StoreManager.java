package com.Bralenor.store;

import android.content.Context;

import com.Bralenor.MyApplication;
import com.Bralenor.database.SavedAddressORM;
import com.Bralenor.models.BaseStoreResponse;
import com.Bralenor.models.DeliveryType;
import com.Bralenor.models.MyAddress;
import com.Bralenor.models.StoreResponse;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.StringUtils;
import com.Bralenor.utils.Util;

import java.util.ArrayList;

import prefs.PrefStore;

/** Keeps the location the user confirmed: its store as the delivery store, and its address on the device. */
public class StoreManager {
    private final Context context;

    public StoreManager(Context context) {
        this.context = context;
    }

    /**
     * The store becomes the delivery store for the point: its id, delivery mode, loyalty
     * programs, the point ("lat"/"long"), how it was found and its address line.
     */
    public void saveStoreLocation(BaseStoreResponse storeResponse, double latitude, double longitude, String discoverySource) {
        if (storeResponse == null || storeResponse.data == null) {
            return;
        }
        StoreResponse store = storeResponse.data;
        PrefsUtil.putString(context, "pref_store_id", store.id);
        PrefsUtil.putBoolean(context, "pref_is_delivery", true);
        PrefsUtil.putString(context, "order_type", DeliveryType.D.name());
        PrefsUtil.putString(context, "pref_loyality_eligible_program",
                Util.getGson().toJson(store.loyaltyProgramCodes != null ? store.loyaltyProgramCodes : new ArrayList<String>()));
        PrefStore.getInstance().putDouble("lat", latitude);
        PrefStore.getInstance().putDouble("long", longitude);
        PrefStore.getInstance().putBoolean("location_from_ip", false);
        if (!StringUtils.isEmpty(discoverySource)) {
            PrefsUtil.putString(context, "discovery_source_value", discoverySource);
        }
        String line = !StringUtils.isEmpty(store.displayAddress) ? store.displayAddress : store.footerAddress;
        if (!StringUtils.isEmpty(line)) {
            PrefsUtil.putString(context, "address", line);
            PrefsUtil.putString(context, "pref_nex_gen_display_address", line);
        }
        Util.setStoreData(store);
    }

    /**
     * The address is kept on the device and in the app's saved addresses, where the cart finds it
     * (a signed-in user's is on the server as well); the guest flag names the list (one table here).
     */
    public void saveAddress(MyAddress address, boolean guest) {
        if (address != null) {
            SavedAddressORM.saveAddress(context, address);
            MyApplication.getInstance().savedAddresses.removeIf(saved -> address.address_id.equals(saved.address_id));
            MyApplication.getInstance().savedAddresses.add(address);
        }
    }
}
