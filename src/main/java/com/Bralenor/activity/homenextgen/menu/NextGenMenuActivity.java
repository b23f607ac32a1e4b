package com.Bralenor.activity.homenextgen.menu;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dominos.bd.R;

/** The menu screen of the new menu. Opened from the offers screen; shows its title only. */
public class NextGenMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_target);
        setTitle(R.string.title_next_gen_menu);
        ((TextView) findViewById(R.id.tv_offer_target_title)).setText(R.string.title_next_gen_menu);
    }

    /** The intent that opens the menu (collections' menu button). */
    public static android.content.Intent newIntent(android.content.Context context) {
        return new android.content.Intent(context, NextGenMenuActivity.class);
    }
}
