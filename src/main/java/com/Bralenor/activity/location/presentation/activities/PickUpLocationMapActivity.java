package com.Bralenor.activity.location.presentation.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/**
 * Shows the takeaway stores near the user's point, on a map. For now the screen shows its title only.
 */
public class PickUpLocationMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_pickup_location_map);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_pickup_location_map);
    }
}
