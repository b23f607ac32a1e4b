package com.Bralenor.nextGenPostOrderTracking.presentation.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Next-generation tracking of one order (extras: tracking_id, source, order_status_response …). */
class NextGenOrderTrackingActivity : AppCompatActivity() {

    companion object {
        val TAG: String = NextGenOrderTrackingActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
