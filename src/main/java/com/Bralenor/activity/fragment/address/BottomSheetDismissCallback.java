package com.Bralenor.activity.fragment.address;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

// Reports no state: a hidden sheet is tracked by the dialog's own cancel, and a collapsed one still
// shows the whole sheet, as its peek height is the sheet's height.
class BottomSheetDismissCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final NoAddressBottomSheetFragment fragment;

    BottomSheetDismissCallback(NoAddressBottomSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {

    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {

    }
}
