package com.Bralenor.activity.trackorder;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/**
 * Tracking of a pickup order. For now the screen shows its title only.
 */
public class TrackOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_track_order);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_track_order);
    }
}
