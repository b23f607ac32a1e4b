package com.Bralenor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Bralenor.activity.BaseDrawerActivity;

/**
 * Registered by a screen for connectivity changes; on each one it has the screen that registered it
 * recheck the connection (onNetworkConnectionChanged).
 */
public class InternetConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) context).onNetworkConnectionChanged();
        }
    }
}
