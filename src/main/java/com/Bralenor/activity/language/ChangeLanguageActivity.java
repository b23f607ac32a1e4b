package com.Bralenor.activity.language;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/** The language choice screen the login screen opens. For now the screen shows its title only. */
public class ChangeLanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.change_language_title);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.change_language_title);
    }
}
