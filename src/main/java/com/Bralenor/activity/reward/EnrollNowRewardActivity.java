package com.Bralenor.activity.reward;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/**
 * Enrolment in the rewards programme. For now the screen shows its title only.
 */
public class EnrollNowRewardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_enroll_reward);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_enroll_reward);
    }
}
