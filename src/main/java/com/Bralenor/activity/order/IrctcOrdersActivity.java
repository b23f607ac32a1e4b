package com.Bralenor.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/**
 * The train (IRCTC) orders screen. For now the screen shows its title only.
 */
public class IrctcOrdersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_irctc_orders);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_irctc_orders);
    }
}
