package com.Bralenor.interfaces;

/** A dialog's button was tapped (the ids of its positive and negative buttons). */
public interface DialogButtonListener {
    void onDialogButtonClick(int positiveId, int negativeId);
}
