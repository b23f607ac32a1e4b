package com.Bralenor.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/**
 * The details of one order (the order arrives as the "extra_data" extra). For now the screen shows
 * its title only.
 */
public class NewOrderDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_order_detail);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_order_detail);
    }
}
