package com.Bralenor.customviews;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner dialog shown while a request is under way; it cannot be cancelled by the user. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
