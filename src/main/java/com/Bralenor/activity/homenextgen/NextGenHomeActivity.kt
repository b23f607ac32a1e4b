package com.Bralenor.activity.homenextgen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.view.GravityCompat
import com.Bralenor.activity.fragment.next_gen_home.NextGenHomeViewModel
import com.Bralenor.nextGenNavDrawer.presentation.activity.NextGenBaseDrawerActivity
import com.dominos.bd.R

/**
 * The next-gen home in its plainest form: a titled screen inside the next-gen drawer, whose menu
 * button opens the drawer.
 */
class NextGenHomeActivity : NextGenBaseDrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_next_gen_home)
        findViewById<TextView>(R.id.next_gen_home_menu)!!.setOnClickListener {
            getDrawerLayout().openDrawer(GravityCompat.START)
        }
        // This start is already in the language chosen in the drawer.
        NextGenHomeViewModel.markLanguageChanged(false)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, NextGenHomeActivity::class.java)
    }
}
