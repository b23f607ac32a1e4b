package com.Bralenor.activity.reward;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/** Started by the cart; for now the screen shows its title only. */
public class FreePizzaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_free_pizza);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_free_pizza);
    }
}
