package com.Bralenor.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/**
 * The web page screen (the terms of use from the login screen). For now the screen shows the title
 * it is opened with (extra "extra_title") only.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        String title = getIntent().getStringExtra("extra_title");
        if (title == null) {
            title = getString(R.string.title_webview);
        }
        setTitle(title);
        ((TextView) findViewById(R.id.screenTitle)).setText(title);
    }
}
