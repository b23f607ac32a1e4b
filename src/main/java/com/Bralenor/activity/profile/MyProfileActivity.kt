package com.Bralenor.activity.profile

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dominos.bd.R

/** The profile screen the drawer's signed-in header opens; here only a titled screen. */
class MyProfileActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drawer_simple_screen)
        setTitle(R.string.drawer_my_profile_title)
        findViewById<TextView>(R.id.screen_title)!!.setText(R.string.drawer_my_profile_title)
    }
}
