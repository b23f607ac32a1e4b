package com.Bralenor.react;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Bralenor.utils.PrefsUtil;

/**
 * The Amazon Pay wallet screen (smallest form: a title). signOut forgets the wallet session linked
 * to the previous user, so a new login does not pay with it.
 */
public class AmazonPayActivity extends AppCompatActivity {

    public static void signOut(Context context) {
        PrefsUtil.remove(context, "amazon_pay_token");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Amazon Pay");
    }
}
