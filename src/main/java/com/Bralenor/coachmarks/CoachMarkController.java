package com.Bralenor.coachmarks;

import android.widget.PopupWindow;

/**
 * The coach mark (a hint popup over the screen) being shown; dismiss takes it away.
 */
public class CoachMarkController {
    private final PopupWindow popup;

    public CoachMarkController(PopupWindow popup) {
        this.popup = popup;
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
