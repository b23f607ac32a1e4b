package com.Bralenor.activity.location.presentation.activities

import android.view.View
import com.Bralenor.R
import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.models.PickUpStation

/** The stores the store map found near the point (store_list), shown and kept as the list screen does; the map stand-in draws nothing. */
class PickUpLocationMapActivity : PickUpLocationListActivity() {
    override val titleId = R.string.title_pickup_location_map

    @Suppress("UNCHECKED_CAST")
    override fun load(point: CurrentLocationResponseModel?) {
        findViewById<View>(R.id.lv_cities)!!.visibility = View.GONE
        showStores(intent.getSerializableExtra("store_list") as ArrayList<PickUpStation>?)
    }
}
