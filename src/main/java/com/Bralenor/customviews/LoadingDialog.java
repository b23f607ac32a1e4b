package com.Bralenor.customviews;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A small blocking progress dialog shown while a request runs. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
