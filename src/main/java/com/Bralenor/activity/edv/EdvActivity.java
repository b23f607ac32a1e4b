package com.Bralenor.activity.edv;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dominos.bd.R;

/** The everyday value (EDV) deals screen. Opened from the offers screen; shows its title only. */
public class EdvActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_target);
        setTitle(R.string.title_edv);
        ((TextView) findViewById(R.id.tv_offer_target_title)).setText(R.string.title_edv);
    }
}
