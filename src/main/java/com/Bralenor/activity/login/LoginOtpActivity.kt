package com.Bralenor.activity.login

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dominos.bd.R

/** The sign-in (OTP) screen the drawer opens; here only a titled screen. */
class LoginOtpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drawer_simple_screen)
        setTitle(R.string.drawer_login_title)
        findViewById<TextView>(R.id.screen_title)!!.setText(R.string.drawer_login_title)
    }
}
