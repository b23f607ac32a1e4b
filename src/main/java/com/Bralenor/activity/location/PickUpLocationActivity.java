package com.Bralenor.activity.location;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/**
 * Choose the restaurant to pick up from. For now the screen shows its title only.
 */
public class PickUpLocationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_pickup_location);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_pickup_location);
    }
}
