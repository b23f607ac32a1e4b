package com.Bralenor.ab;

import com.Bralenor.MyApplication;
import com.Bralenor.utils.PrefsUtil;

import java.util.UUID;

/**
 * The app's XLabs experiments. getXLabsId is this install's experiment id: made on first use and
 * kept in the preferences.
 */
public final class XLabsImplementation {
    private static final String PREF_XLABS_ID = "pref_xlabs_id";

    private XLabsImplementation() {
    }

    public static String getXLabsId() {
        MyApplication context = MyApplication.getInstance();
        String id = PrefsUtil.getString(context, PREF_XLABS_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefsUtil.putString(context, PREF_XLABS_ID, id);
        }
        return id;
    }
}
