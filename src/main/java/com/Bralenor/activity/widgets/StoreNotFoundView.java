package com.Bralenor.activity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Bralenor.utils.StringUtils;
import com.dominos.bd.R;

import prefs.PrefStore;

/**
 * Shown on the home screen when no store serves the chosen location: a message and the location
 * that was looked up.
 */
public class StoreNotFoundView extends LinearLayout {

    private TextView addressText;

    public StoreNotFoundView(Context context) {
        super(context);
        init(context);
    }

    public StoreNotFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_store_not_found, this, true);
        addressText = findViewById(R.id.tvStoreNotFoundAddress);
    }

    /** Shows the view with the location stored for the no-store case, if any. */
    public void update() {
        String address = PrefStore.getInstance().getString("pref_no_store_temp_display_address", "");
        if (StringUtils.isEmpty(address)) {
            addressText.setVisibility(View.GONE);
        } else {
            addressText.setText(address);
            addressText.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
    }
}
