package com.Bralenor.activity.location;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/**
 * Search for a delivery location by hand. For now the screen shows its title only.
 */
public class ManualLocationSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_manual_location_search);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_manual_location_search);
    }
}
