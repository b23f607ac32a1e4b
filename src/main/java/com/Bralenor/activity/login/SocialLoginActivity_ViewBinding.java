/*
 * Binds only the submit button of SocialLoginActivity, calling its no-argument onViewClicked on a
 * debounced tap; no view is stored on the activity. unbind detaches that listener and may run only
 * once.
 */
package com.Bralenor.activity.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dominos.bd.R;

public final class SocialLoginActivity_ViewBinding implements Unbinder {
    private SocialLoginActivity target;
    private View viewSubmitButton;

    public SocialLoginActivity_ViewBinding(SocialLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SocialLoginActivity_ViewBinding(final SocialLoginActivity target, View source) {
        this.target = target;

        View view;
        // The description names only the method, because no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.submit_button, "method 'onViewClicked'");
        viewSubmitButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler takes no arguments, so the tapped view is not passed on.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // The listener is removed through the saved view, since the activity holds no reference to
        // the button.
        viewSubmitButton.setOnClickListener(null);
        viewSubmitButton = null;
    }
}
