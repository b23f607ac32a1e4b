package com.Bralenor.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.R;

/**
 * The web page screen (extra_data the address, extra_title the title). For now the screen shows its title only.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_screen);
        setTitle(R.string.title_webview);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.title_webview);
    }
}
