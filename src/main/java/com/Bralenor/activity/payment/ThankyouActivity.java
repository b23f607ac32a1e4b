package com.Bralenor.activity.payment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/** Started after checkout/payment; for now the screen shows its title only. */
public class ThankyouActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_thank_you);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_thank_you);
    }
}
