/*
 * Lists pick-up stores, each followed by its curbside stations, plus the cities that have stores,
 * drawing all results, errors and loading from PickUpLocationCommonViewModel's events. onCreate
 * wires the observers and the store click, then calls load with the user_location_detail point.
 * rows is shared between showStores and the click handler. A chosen store is saved by keep, which
 * finishes with request_code 4.
 */
package com.Bralenor.activity.location.presentation.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.Bralenor.R
import com.Bralenor.activity.location.SelectPickUpLocationActivity
import com.Bralenor.activity.location.domain.usecase.PickUpLocationNetworkUseCase
import com.Bralenor.activity.location.presentation.viewmodel.PickUpLocationCommonViewModel
import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.PickUpStation
import com.Bralenor.models.StoreResponse
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util

/**
 * The takeaway stores near the user's point (user_location_detail, from the store map), the cities
 * with stores and a chosen city's stores, with the loading and the errors of
 * PickUpLocationCommonViewModel. Each store's curbside stations are listed under it. A store tapped (or
 * the store of a station tapped) becomes the pick-up store, kept as SelectPickUpLocationActivity keeps one,
 * and the screen returns request_code 4.
 */
open class PickUpLocationListActivity : AppCompatActivity() {
    /**
     * viewModels keeps one view model across configuration changes; the factory builds it with the
     * application context, not the activity's.
     */
    private val viewModel: PickUpLocationCommonViewModel by viewModels {
        viewModelFactory { initializer { PickUpLocationCommonViewModel(PickUpLocationNetworkUseCase(), applicationContext) } }
    }
    /** The rows shown: each store, then its curbside stations (a row's second). */
    private var rows: List<Pair<PickUpStation, PickUpStation?>> = emptyList()
    /**
     * Open so a subclass can retitle the screen; it sets both the window title and the screenTitle
     * heading.
     */
    protected open val titleId = R.string.title_pickup_location_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_up_location_list)
        setTitle(titleId)
        findViewById<TextView>(R.id.screenTitle)!!.setText(titleId)
        viewModel.loadingEvent.observe(this) { findViewById<View>(R.id.pb_loading)!!.visibility = if (it) View.VISIBLE else View.GONE }
        // Nearby results and city results both go through showStores, so a city's stores replace
        // whatever list was showing.
        viewModel.storeListEvent.observe(this) { showStores(it?.data) }
        viewModel.storeListCityWiseEvent.observe(this) { showStores(it?.data) }
        viewModel.cityListEvent.observe(this) { showCities(it?.data ?: arrayListOf()) }
        // Three error events share one handler; an error with no displayMsg falls back to the
        // retry text in showError.
        for (error in listOf(viewModel.storeListErrorEvent, viewModel.curbsideErrorEvent, viewModel.cityErrorEvent)) {
            error.observe(this) { it: ErrorResponseModel? -> showError(it?.displayMsg) }
        }
        viewModel.cityFailureEvent.observe(this) { showError(null) }
        viewModel.noNetworkEvent.observe(this) { showError(getString(R.string.no_internet)) }
        viewModel.pickUpStoreEvent.observe(this) { showError(it?.errorResponseModel?.displayMsg) }
        viewModel.curbsideStoreEvent.observe(this) { keep(it.storeResponse.data) }
        findViewById<ListView>(R.id.lv_stores)!!.setOnItemClickListener { _, _, position, _ ->
            val (store, station) = rows[position]
            // A row without a station is the store itself; a station row first asks the server for
            // its store, passing the store's point through toInt, and curbsideStoreEvent then
            // keeps it.
            if (station == null) keep(store)
            else viewModel.fetchCurbsideStoreDetails(store.id, station.id, store.latitude.toInt(), store.longitude.toInt())
        }
        load(intent.getSerializableExtra("user_location_detail") as CurrentLocationResponseModel?)
    }

    /** The stores near the point and the cities. */
    protected open fun load(point: CurrentLocationResponseModel?) {
        viewModel.fetchPickUpStores(point, false, false)
        viewModel.fetchCityList(false)
        // The city click is set up here rather than in onCreate, so a subclass that overrides load
        // without calling it gets no city taps.
        findViewById<ListView>(R.id.lv_cities)!!.setOnItemClickListener { parent, _, position, _ ->
            viewModel.fetchStoresByCity(false, point, parent.getItemAtPosition(position) as String)
        }
    }

    protected fun showStores(list: List<PickUpStation>?) {
        // Each store gives one row for itself, then one per curbside station: a store with two
        // stations becomes (store, null), (store, s1), (store, s2); a null list or null stations
        // give no rows.
        rows = (list ?: emptyList()).flatMap { store ->
            listOf<Pair<PickUpStation, PickUpStation?>>(store to null) + (store.curbsideStations ?: emptyList()).map { store to it }
        }
        findViewById<View>(R.id.tv_error)!!.visibility = View.GONE
        // The labels are built from rows in the same order, so a list position indexes rows
        // directly.
        findViewById<ListView>(R.id.lv_stores)!!.adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, rows.map { (store, station) ->
                if (station == null) "${store.name}\n${store.address}" else "${getString(R.string.curbside)}: ${station.name}"
            })
    }

    private fun showCities(cities: List<String>) {
        findViewById<ListView>(R.id.lv_cities)!!.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, cities)
    }

    private fun showError(message: String?) {
        findViewById<TextView>(R.id.tv_error)!!.apply {
            visibility = View.VISIBLE
            text = message ?: getString(R.string.text_please_retry)
        }
    }

    /** Keeps the store as the takeaway store (the pick-up store's preferences and details) and returns to the store map. */
    private fun keep(station: PickUpStation) {
        // Converts the station to a StoreResponse by writing it to JSON and reading it back, so
        // only fields whose JSON names match carry over.
        val store = Util.getGson().fromJson(Util.getGson().toJson(station), StoreResponse::class.java)
        PrefsUtil.putString(this, "pref_nex_gen_address_tag", "Takeaway from")
        PrefsUtil.putString(this, "order_type", "P")
        SelectPickUpLocationActivity.keepPickUpStore(this, store.name, store.id, store.online, store.handleStoreOffline,
            store.getMessage(), store.city, store.name, store)
        setResult(RESULT_OK, Intent().putExtra("request_code", 4))
        finish()
    }
}
