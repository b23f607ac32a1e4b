package com.Bralenor.activity.fragment.address;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

// Tracks the screen once the sheet gets hidden or collapsed.
class BottomSheetDismissCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final NoAddressBottomSheetFragment fragment;

    BottomSheetDismissCallback(NoAddressBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {

        // Collapsed counts as leaving the sheet without a cancel. Hidden is reported by the
        // dialog's own cancel. Other states are ignored.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            return;
        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            fragment.trackScreen(false);
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {

    }
}
