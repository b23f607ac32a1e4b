package com.Bralenor.interfaces;

/**
 * Told which button closed a DialogUtil alert: which is a DialogInterface.BUTTON_* value,
 * requestId the id the caller passed when it opened the dialog (0 when it passed none).
 */
public interface OnDialogActionListener {
    void onDialogAction(int which, int requestId);
}
