/*
 * Shows a map on which the user picks a location, either by moving the camera, by searching, or
 * from GPS, and turns that point into either a confirmed delivery location or a saved address.
 * Each camera stop sends the coordinates to FindStoreMapViewModel, which geocodes them and decides
 * whether a store serves the point. The activity reacts only through the LiveData observers
 * registered in subscribeObservers, switching between a confirm card, an address form and a
 * takeaway-store card. The "from" and "action_type" extras choose the flow: "cart" and "address"
 * turn on the save-address form, and other values confirm a delivery location. Every exit reports
 * back to the caller with a "request_code" extra. onCreate must copy the Intent extras into the
 * view model before init, subscribeObservers and initMap run, because all three read those flags.
 */
package com.Bralenor.activity.location.presentation.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import com.Bralenor.Controllers.AddressController
import com.Bralenor.MyApplication
import com.Bralenor.ab.XLabsController
import com.Bralenor.ab.XLabsState
import com.Bralenor.activity.BaseActivity
import com.Bralenor.activity.fragment.SelectAnAddressBottomSheet
import com.Bralenor.activity.fragment.next_gen_home.NextGenHomeViewModel
import com.Bralenor.activity.location.ManualLocationSearchActivity
import com.Bralenor.activity.location.SelectPickUpLocationActivity
import com.Bralenor.activity.location.Util.drawServiceArea
import com.Bralenor.activity.location.Util.getCenterLatLng
import com.Bralenor.activity.location.Util.markGivenLocation
import com.Bralenor.activity.login.LoginOtpBottomSheetController
import com.Bralenor.analytics.JFlEvents
import com.Bralenor.customviews.TakeAwayStoreCard
import com.Bralenor.database.RecentAddressORM
import com.Bralenor.databinding.ActivityFindStoreMapBinding
import com.Bralenor.jfllocation.JflLocationManager
import com.Bralenor.jfllocation.JflLocationManagerImpl
import com.Bralenor.jfllocation.LocationStatus
import com.Bralenor.models.AddressValidationModel
import com.Bralenor.models.BaseConfigResponse
import com.Bralenor.models.BaseStoreResponse
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.LocationUpdateModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.PickUpStation
import com.Bralenor.models.StoreResponse
import com.Bralenor.utils.AnalyticsHelper
import prefs.PrefStore
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.KeyboardUtil
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.ViewVisibilityHelper.hide
import com.Bralenor.utils.ViewVisibilityHelper.makeInvisible
import com.Bralenor.utils.ViewVisibilityHelper.show
import com.Bralenor.utils.ViewVisibilityHelper.showIf
import com.Bralenor.utils.event.AnalyticsEventBuilder as EventBuilder
import com.Bralenor.utils.extension.applyAddressFormStyle
import com.Bralenor.utils.extension.applyStoredCreditCoachMark
import com.Bralenor.utils.extension.applySystemBarInsets
import com.Bralenor.utils.extension.bindAddressCallbacks
import com.Bralenor.utils.extension.bindLocationState
import com.Bralenor.utils.extension.cityPreferenceValue
import com.Bralenor.utils.extension.confirmLocationLabel
import com.Bralenor.utils.extension.displayTitle
import com.Bralenor.utils.extension.expandAppBar
import com.Bralenor.utils.extension.flowTypeLabel
import com.Bralenor.utils.extension.hideKeyboard
import com.Bralenor.utils.extension.isValidAddress
import com.Bralenor.utils.extension.onFocusChange
import com.Bralenor.utils.extension.onTextChanged
import com.Bralenor.utils.extension.requestFocusWithKeyboard
import com.Bralenor.utils.extension.setupAddressForm
import com.Bralenor.utils.extension.showCollapsedHeader
import com.Bralenor.utils.extension.storedCreditCoachMark
import com.Bralenor.utils.extension.updateAddressValidationUi
import com.Bralenor.utils.extension.updateCollapsibleLayoutForKeyboard
import com.Bralenor.utils.extension.updateLayoutForKeyboard
import com.Bralenor.viewModel.location.FindStoreMapViewModel
import com.dominos.bd.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.truecaller.android.sdk.oAuth.TcSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * One onClick method dispatches every view that init registers, switching on the view id, so a
 * newly registered view also needs a matching case in onClick.
 */
class FindStoreMapActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in bindViews as the first step of onCreate. Every observer, listener and helper
     * here reads it, so none of them may run before onCreate has inflated the layout.
     */
    private lateinit var binding: ActivityFindStoreMapBinding
    /**
     * Scoped to this activity through viewModels(). It holds the flow flags, the selected address
     * and the user location detail that almost every method here reads back.
     */
    private val viewModel: FindStoreMapViewModel by viewModels()
    /**
     * Stays null until getMapAsync delivers the map in initMap, and the markGivenLocation
     * callbacks may replace it later. Every use goes through a null-safe call, so a camera request
     * made before the map is ready does nothing, and moveCamera routes it to the no-store event
     * instead.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Counts camera-idle events since the code last moved the camera itself. Each programmatic
     * move resets it to 0, so the first idle after that move does not geocode a second time, and a
     * move start seen at 0 is not treated as a user drag. Example: moveCamera sets 0; idle sees 0,
     * skips, becomes 1; user drags, move start sees 1 and collapses the form; idle sees 1,
     * geocodes the camera target, becomes 2.
     */
    private var mapMoveCount = 0
    /**
     * Either 0 or 1. A value of 1 means a back press happened in the last two seconds on the
     * experiment path, so the next back press closes the app's task instead of showing the toast.
     */
    private var backPressState: Int = 0
    /**
     * Copied from the "followOodaExperiment" extra in onCreate and false when that extra is
     * absent. Together with XLabsController.isEnabled() it switches back handling to
     * press-twice-to-exit and hides the takeaway option in the nearby-station case.
     */
    private var followOodaExperiment: Boolean = false
    /**
     * One instance for the life of the activity. The permission and activity-result overrides
     * forward to it so that a location request it started can continue after a system dialog.
     */
    private val mLocationManager: JflLocationManager = JflLocationManagerImpl()

    /**
     * Set once in onCreate from the action type, before any observer is subscribed. It is sent as
     * the screen name, and often as the category, of nearly every analytics event here.
     */
    private var screenName = ""

    /**
     * Runs when the view model reports that a map style is available, normally after
     * fetchMapStyle. It re-reads the style JSON that is kept in preferences.
     */
    private val mapStyleObserver = Observer<Void?> {
        applyMapStyle()
    }

    /**
     * Handles the case where a store serves the point. The confirm card is shown with the button
     * enabled only when the response is non-null and updateView is true. setBindCallbacks still
     * runs on a null or non-updating response, so the service-area binding is refreshed either
     * way.
     */
    private val storeObserver = Observer<BaseStoreResponse?> { response ->
        if (response != null && response.updateView) {
            hide(binding.confirmLocation.loadingGroup)
            show(binding.confirmLocation.locationSubTitle)
            hide(binding.form.llMainLayout)
            hide(binding.takeAwayCardLayout)
            show(binding.confirmLocation.llConfirmLocationMainLayout)
            show(binding.tvConfirmBtn)
            binding.tvConfirmBtn.isEnabled = true
            // The first argument is the form's isShown value, read just after the form was hidden
            // above.
            binding.applyStoredCreditCoachMark(
                binding.form.llMainLayout.isShown,
                viewModel.shouldShowBottomSheet(),
            )
        }
        // Runs again on each emission so the binding gets the service-area state for the current
        // camera centre and store position.
        setBindCallbacks()
    }

    /**
     * Wires the binding's title, subtitle and area callbacks to the view model setters. It runs
     * before every address fetch and in each no-store state, so the view model receives those
     * values again after each new lookup.
     */
    private fun setupLocationCallbacks() {
        binding.bindAddressCallbacks(
            { viewModel.setLocationTitle(it) },
            { viewModel.setLocationSubtitle(it) },
            { viewModel.setLocationArea(it) },
        )
    }

    /**
     * Receives a reverse-geocoded address and writes the same display text into both the confirm
     * card and the form summary, so both views match whichever one is visible.
     */
    private val locationObserver = Observer<LocationUpdateModel> { model ->
        binding.confirmLocation.locationText.setText(model.displayAddress)
        binding.form.addressSummary.summaryAddress.setText(model.displayAddress)
        if (StringUtils.isNotEmpty(model.addressTag)) {
            binding.form.addressTagLayout.selectTag(model.addressTag)
        }

        // The subtitle comes from mLocationController, built from the formatted and footer parts
        // of the address. When the result is empty, both subtitle views are made invisible rather
        // than given stale text.
        val finalAddressTag: String? = mLocationController.getAddressSubtitle(model.formattedAddress, model.footerAddress)

        if (StringUtils.isNotEmpty(finalAddressTag)) {
            binding.confirmLocation.locationSubTitle.setText(finalAddressTag)
            binding.form.addressSummary.locationSubTitle.setText(finalAddressTag)
            show(binding.confirmLocation.locationSubTitle)
            show(binding.form.addressSummary.locationSubTitle)
        } else {
            makeInvisible(binding.confirmLocation.locationSubTitle)
            makeInvisible(binding.form.addressSummary.locationSubTitle)
        }
        // The location field of the form is filled from addressLocationField, so moving the map
        // also replaces whatever the user had typed there.
        binding.form.etLocation.setText(model.addressLocationField)
    }

    /**
     * Moves the camera to a point the view model chose, at zoom 18. Unlike moveCamera, this does
     * not fetch an address. Resetting mapMoveCount makes the idle that follows skip geocoding as
     * well.
     */
    private val cameraMoveObserver = Observer<LocationUpdateModel> { model ->
        mapMoveCount = 0
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(model.lat, model.lon), 18f))
    }

    /**
     * Handles the no-store event. It fires from the view model and also directly from moveCamera
     * when the map is not ready or the coordinates are unusable. The confirm card is shown with
     * its button disabled and the takeaway card hidden, and the same "Appeared" event is logged to
     * both analytics pipelines plus an OODA custom event.
     */
    private val loadingObserver = Observer<Void?> {
        hide(binding.confirmLocation.loadingGroup)
        show(binding.confirmLocation.locationSubTitle)
        setupLocationCallbacks()
        hide(binding.form.llMainLayout)
        show(binding.confirmLocation.llConfirmLocationMainLayout)
        hide(binding.takeAwayCardLayout)
        binding.tvConfirmBtn.isEnabled = false

        binding.applyStoredCreditCoachMark(
            binding.form.llMainLayout.isShown,
            viewModel.shouldShowBottomSheet(),
            true,
        )

        EventBuilder
            .newEvent("Unservicable_Events")
            .setCategory("Unservicable")
            .setAction("Near by Stores")
            .setLabel("Appeared")
            .setScreenName(screenName)
            .send()
        JFlEvents
            .getInstance()
            .getGeneralEvents()
            .setEventCategory("Unservicable")
            .setEventAction("Near by Stores")
            .setScreenName(screenName)
            .setEventLabel("Appeared")
            .setFlowType(flowTypeLabel(MyApplication.getInstance().storeFlowType))
            .sendEvent("Unservicable_Events")

        // The user id is added only for a logged-in user. A guest's OODA event is sent with an
        // empty parameter map.
        val params: MutableMap<String, Any> = HashMap()
        if (PrefStore.getInstance().getBoolean("is_login", false)) {
            params["userId"] = PrefStore.getInstance().getString("user_id", "") as String
        }
        AnalyticsHelper.sendCustomEvent(
            MyApplication.getInstance(),
            params,
            "OODA",
        )
    }

    /**
     * Handles a nearest pickup station. The confirm button gives way to the takeaway card, filled
     * with the station. The event label comes from getConfirmPrompt, so it follows the OODA
     * variant.
     */
    private val pickUpStationObserver = Observer<PickUpStation> { model ->
        hide(binding.tvConfirmBtn)
        show(binding.takeAwayCardLayout)
        binding.takeAwayCardLayout.setStoreDetails(model)

        EventBuilder
            .newEvent("Unservicable_Events")
            .setCategory("Unservicable")
            .setAction("Near by Stores")
            .setScreenName(screenName)
            .send()
        JFlEvents
            .getInstance()
            .getGeneralEvents()
            .setEventCategory("Unservicable")
            .setEventAction("Near by Stores")
            .setScreenName(screenName)
            .setEventLabel(getConfirmPrompt())
            .setFlowType(flowTypeLabel(MyApplication.getInstance().storeFlowType))
            .sendEvent("Unservicable_Events")

        val params: MutableMap<String, Any> = HashMap()
        if (PrefStore.getInstance().getBoolean("is_login", false)) {
            params["userId"] = PrefStore.getInstance().getString("user_id", "") as String
        }
        AnalyticsHelper.sendCustomEvent(
            MyApplication.getInstance(),
            params,
            "OODA",
        )
    }

    /**
     * Handles a point that no store serves. The confirm button is shown but disabled and the
     * takeaway card is hidden. When the experiment flag and XLabs are both on, the subtitle asks
     * only for a location change; otherwise it also suggests choosing a takeaway store.
     */
    private val noServiceObserver = Observer<Void?> {
        hide(binding.takeAwayCardLayout)
        show(binding.tvConfirmBtn)
        binding.tvConfirmBtn.isEnabled = false
        setupLocationCallbacks()
        if (followOodaExperiment &&
            XLabsController.isEnabled()
        ) {
            binding.storedCreditCoachMark().setSubTitle(getString(R.string.try_changing_the_location))
        } else {
            binding.storedCreditCoachMark().setSubTitle(getString(R.string.try_changing_the_location_or_select_a_takeaway))
        }
    }

    /**
     * Picks the analytics label by OODA variant. Example: OODA_VARIANT_2 gives the
     * "Dine-in/Takeaway" prompt, and any other variant gives the takeaway-only prompt.
     */
    private fun getConfirmPrompt(): String {
        if (UtilKt.getOodaVariant() ==
            XLabsState.OodaVariant.OODA_VARIANT_2
        ) {
            return "Change Address or Want to Dine-in/Takeaway instead?"
        }
        return "Change Address or Want to Takeaway instead?"
    }

    /**
     * Handles a nearby pickup station while the confirm button stays disabled. Unlike the other
     * observers, it passes isSaveAddressFlow rather than the form's visibility to
     * applyStoredCreditCoachMark. With the experiment flag and XLabs both on, the station is not
     * offered: the disabled confirm button stays and the card is hidden. Otherwise the button is
     * hidden and the card shows the station.
     */
    private val nearbyStationObserver = Observer<PickUpStation> { model ->
        hide(binding.confirmLocation.loadingGroup)
        show(binding.confirmLocation.locationSubTitle)
        setupLocationCallbacks()
        hide(binding.form.llMainLayout)
        show(binding.confirmLocation.llConfirmLocationMainLayout)
        binding.applyStoredCreditCoachMark(
            viewModel.isSaveAddressFlow(),
            viewModel.shouldShowBottomSheet(),
            true,
        )
        binding.tvConfirmBtn.isEnabled = false

        if (followOodaExperiment &&
            XLabsController.isEnabled()
        ) {
            show(binding.tvConfirmBtn)
            hide(binding.takeAwayCardLayout)
            binding.storedCreditCoachMark().setSubTitle(getString(R.string.try_changing_the_location))
        } else {
            hide(binding.tvConfirmBtn)
            show(binding.takeAwayCardLayout)
            binding.takeAwayCardLayout.setStoreDetails(model)
            binding.storedCreditCoachMark().setSubTitle(getString(R.string.try_changing_the_location_or_select_a_takeaway))
        }

        EventBuilder
            .newEvent("Unservicable_Events")
            .setCategory("Unservicable")
            .setAction("Near by Stores")
            .setScreenName(screenName)
            .send()
        JFlEvents
            .getInstance()
            .getGeneralEvents()
            .setEventCategory("Unservicable")
            .setEventAction("Near by Stores")
            .setScreenName(screenName)
            .setEventLabel(getConfirmPrompt())
            .setFlowType(flowTypeLabel(MyApplication.getInstance().storeFlowType))
            .sendEvent("Unservicable_Events")

        val params: MutableMap<String, Any> = HashMap()
        if (PrefStore.getInstance().getBoolean("is_login", false)) {
            params["userId"] = PrefStore.getInstance().getString("user_id", "") as String
        }
        AnalyticsHelper.sendCustomEvent(MyApplication.getInstance(), params, "OODA")
    }

    /**
     * Handles a takeaway store the user chose. It records the store's mix-match eligibility,
     * stores order type "P", saves the store together with the pickup info and user location, and
     * closes with a result code that depends on the calling screen.
     */
    private val storeResponseObserver = Observer<StoreResponse> { model ->
        try {
            // Eligibility rule for the "pref_edv_mnm_shown" key, compared without regard to case.
            // If it already holds "Shown" or "Not Shown", that value is kept; any other value
            // becomes "Eligible". Example: a stored "Not Eligible" becomes "Eligible", while a
            // stored "Shown" stays, so the analytics below report "Shown".
            if (model.edvMixMatch) {
                if (!PrefsUtil
                        .getString(
                            this,
                            "pref_edv_mnm_shown",
                            "",
                        ).equals("Shown", true) &&
                    !PrefsUtil
                        .getString(
                            this,
                            "pref_edv_mnm_shown",
                            "",
                        ).equals("Not Shown", true)
                ) {
                    PrefsUtil.putString(this, "pref_edv_mnm_shown", "Eligible")
                }
                AnalyticsHelper.sendMixMatchStatus(
                    this,
                    PrefsUtil.getString(
                        this,
                        "pref_edv_mnm_shown",
                        "",
                    ),
                )
                JFlEvents
                    .getInstance()
                    .getGeneralEvents()
                    .setEventAction(
                        PrefsUtil.getString(
                            this,
                            "pref_edv_mnm_shown",
                            "",
                        ),
                    ).setEventCategory(
                        "M&M " +
                            PrefsUtil.getString(
                                this,
                                "pref_edv_mnm_shown",
                                "",
                            ),
                    ).sendEvent("mmeligible")
            } else {
                // When the store is not eligible, the value is overwritten with "Not Eligible"
                // whatever it held before.
                PrefsUtil.putString(this, "pref_edv_mnm_shown", "Not Eligible")
                AnalyticsHelper.sendMixMatchStatus(this, "Not Eligible")
                JFlEvents
                    .getInstance()
                    .getGeneralEvents()
                    .setEventAction("Not Eligible")
                    .setEventCategory("M&M Not Eligible")
                    .sendEvent("mmeligible")
            }
            PrefsUtil.putBoolean(this, "pref_edv_mix_match", model.edvMixMatch)
        } catch (e: Exception) {
            DominosLog.logError(TAG, e.message)
        }
        PrefsUtil.putString(this, "order_type", "P")

        MyApplication.getInstance().previousScreen = "Select Takeaway Restaurant screen"
        Util.saveStoreDetails(
            this,
            model,
            viewModel.getPickupInfo(),
            viewModel.getUserLocationDetail(),
        )

        EventBuilder
            .newEvent("Location")
            .putProperty("Manual/Auto", "Manual")
            .putProperty("City", model.city)
            .putProperty("Region", model.region)
            .putProperty("Address Available", false)
            .putProperty("Store Name", model.name)
            .putProperty("Store ID", model.id)
            .setPropertyScreen("Select PickUp Location Screen")
            .sendProperties()
        // A "cart" caller, in any case, gets request_code 4; every other caller gets 8. The
        // preference write after finish() still runs, because finish only schedules the close.
        if (viewModel.getFromScreen().equals("cart", true)) {
            val intent = Intent()
            intent.putExtra("request_code", 4)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("request_code", 8)
            setResult(RESULT_OK, intent)
            finish()
        }
        PrefStore
            .getInstance()
            .putBoolean("location_from_ip", false)
    }

    /**
     * Every validation updates the form UI. Saving happens only when the validation came from the
     * save button and every field passed. Validations triggered by typing pass false, so they
     * never save.
     */
    private val addressValidationObserver = Observer<AddressValidationModel> { state ->
        binding.updateAddressValidationUi(this, state)
        if (state.fromSaveButtonCall && state.isAllValid) {
            saveAddress()
        }
    }

    /**
     * Mirrors the view model's save-button state onto the button. The button is first enabled in
     * setupOrderForSomeoneElse, before any emission.
     */
    private val saveButtonObserver = Observer<Boolean> { isEnabled ->
        binding.form.saveButton.isEnabled = isEnabled
    }

    /**
     * Runs once the view model has saved the address, and returns it to the caller with
     * request_code 1.
     */
    private val savedAddressObserver = Observer<MyAddress> {
        val intent = Intent()
        intent.putExtra("request_code", 1)
        intent.putExtra("selected_address", it)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The position is read back from the Intent that launched this screen.
     */
    private val selectedAddressObserver = Observer<MyAddress> {
        // Differs from savedAddressObserver only by also returning "selected_position". The value
        // is -1 when the launching Intent did not carry that extra.
        val intent = Intent()
        intent.putExtra("request_code", 1)
        intent.putExtra("selected_address", it)
        intent.putExtra("selected_position", getIntent().getIntExtra("selected_position", -1))
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * true opens the progress dialog and false closes it. The location callbacks open and close
     * the same dialog directly.
     */
    private val loaderObserver = Observer<Boolean> { shouldShow ->
        if (shouldShow) {
            DialogUtil.showProgressDialog(this, false)
        } else {
            DialogUtil.hideProgressDialog()
        }
    }

    /**
     * Shows the view model's error response in a dialog, without changing the layout.
     */
    private val errorObserver = Observer<ErrorResponseModel?> { model ->
        Util.showErrorDialog(this, model)
    }

    /**
     * Shows the location-not-found dialog. Its callback closes with request_code 9, passing on
     * whether the caller should fetch an IP-based location.
     */
    private val fetchIpObserver = Observer<Void?> {
        Util.showLocationNotFoundDialog(this, null, null) {
            val intent = Intent()
            intent.putExtra(
                "key_fetch_ip_location_after_back_press",
                viewModel.shouldFetchIpLocationAfterBackPress(),
            )
            intent.putExtra("request_code", 9)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private val noInternetObserver = Observer<Void?> {
        DialogUtil.showMessage(resources.getString(R.string.no_internet), this)
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, which
     * registerForActivityResult requires. It receives results from the search and pickup screens
     * launched here. A cancelled result or one with no data is ignored, as is any request_code
     * other than 1 to 5.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK || result.data == null) return@registerForActivityResult
            val data = result.data!!
            when (data.getIntExtra("request_code", -1)) {
                // The child screen picked a saved address, and that address is passed straight
                // back to this activity's caller.
                1 -> {
                    val intent = Intent()
                    intent.putExtra("request_code", 1)
                    intent.putExtra(
                        "selected_address",
                        data.getSerializableExtra("selected_address") as MyAddress?,
                    )
                    setResult(RESULT_OK, intent)
                    finish()
                }

                // The search returned coordinates. In the takeaway/dine-in case the root was made
                // invisible in onCreate, so it is revealed and both flags are cleared first.
                // Missing coordinates default to 0.0, and moveCamera accepts them only when the
                // returned placeId is non-empty.
                2 -> {
                    if (viewModel.isTakeAwayDineInCase()) {
                        viewModel.setTakeAwayDineInCase(false)
                        show(binding.rlRoot)
                        viewModel.setAddressFlowActive(false)
                    }
                    if (viewModel.hasSelectedAddress()) {
                        val address = viewModel.getSelectedAddress()
                        // A banner shown by showConfirmLocationForm for a missing or invalid saved
                        // address is hidden once a search result arrives.
                        if (address == null || !address.isValidAddress()) {
                            hide(binding.noLocationContainer)
                        }
                    }
                    viewModel.setPlaceId(data.getStringExtra("placeId") ?: "")
                    mapMoveCount = 0
                    moveCamera(
                        result.data!!.getDoubleExtra("latitude", 0.0),
                        result.data!!.getDoubleExtra("longitude", 0.0),
                    )
                }

                // Closes without setting a result here.
                3 -> finish()

                // A store was chosen in a pickup screen. A "home" caller gets 8 and any other
                // caller gets 4, the reverse of storeResponseObserver's test. Example: for an
                // "address" caller this path returns 4, while choosing the store here returns 8.
                4 -> {
                    PrefStore
                        .getInstance()
                        .putBoolean("location_from_ip", false)
                    val intent = Intent()
                    if (viewModel.getFromScreen().equals("home", true)) {
                        intent.putExtra("request_code", 8)
                    } else {
                        intent.putExtra("request_code", 4)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }

                // The search screen returned without a location. The takeaway/dine-in case closes,
                // because its map was never shown. Otherwise the form is shown again if it was
                // visible when the search opened, as recorded in onClick.
                5 -> {
                    if (viewModel.isTakeAwayDineInCase()) {
                        finish()
                    } else if (viewModel.wasFormVisible()) {
                        show(binding.form.llMainLayout)
                    }
                }
            }
        }

    /**
     * Passes the binding the current flow, the service-area state for the camera centre and the
     * store position. When the binding asks for it, the save button state is refreshed, and the
     * title, subtitle and area go to the view model.
     */
    private fun setBindCallbacks() {
        binding.bindLocationState(
            viewModel.isSaveAddressFlow(),
            viewModel.getServiceAreaState(getCenterLatLng(googleMap), binding.form.llMainLayout.isShown),
            viewModel.getStoreLatLng(),
            { shouldWrite ->
                if (shouldWrite) {
                    viewModel.refreshSaveButtonState()
                }
            },
            { callback ->
                viewModel.setLocationTitle(callback)
            },
            { callback ->
                viewModel.setLocationSubtitle(callback)
            },
            { checkPointAddressType ->
                viewModel.setLocationArea(checkPointAddressType)
            },
        )
    }

    companion object {
        val TAG: String = FindStoreMapActivity::class.java.simpleName
    }

    /**
     * Sends a screen view on every resume, including each return from a search or pickup screen.
     */
    override fun onResume() {
        super.onResume()
        sendScreenViewEvent(screenName)
    }

    /**
     * Gets the map asynchronously. onMapReady runs only after the camera and click listeners are
     * set, so the first camera moves it causes are seen by onCameraIdle. If the map fragment is
     * not found, the callback never runs and no initial camera or style setup happens.
     */
    private fun initMap(onMapReady: () -> Unit) {
        (supportFragmentManager.findFragmentById(binding.mapFragmentContainer.id) as SupportMapFragment?)?.getMapAsync { map ->
            googleMap = map
            // markGivenLocation may hand back a map instance, which is stored in place of the one
            // it was given.
            markGivenLocation(map) { updatedMap ->
                googleMap = updatedMap
            }
            googleMap?.setOnCameraIdleListener { onCameraIdle() }

            // Logged once each time the map becomes ready, before any user interaction.
            logMapInteraction("Impression")
            googleMap?.setOnCameraMoveStartedListener { onCameraMoveStarted() }

            // A tap on the map goes through onCameraMove, which acts only in the save-address
            // flow.
            googleMap?.setOnMapClickListener { latLng -> onCameraMove(latLng) }

            onMapReady()
        }
    }

    /**
     * After the first idle following a programmatic move, each stop geocodes the camera target.
     * Every idle then redraws the service area around the store, using the state for the current
     * centre and whether the form is showing.
     */
    private fun onCameraIdle() {
        if (mapMoveCount > 0) {
            updateLocationFromCamera(googleMap)
        }
        mapMoveCount++
        drawServiceArea(
            googleMap,
            viewModel.getStoreLatLng(),
            viewModel.getServiceAreaState(getCenterLatLng(googleMap), binding.form.llMainLayout.isShown),
        )
    }

    /**
     * In the save-address flow, collapses the form back to the confirm card with the button
     * disabled until a new address arrives, then fetches the address at the camera target.
     */
    private fun onCameraMove(it: LatLng) {
        if (viewModel.isSaveAddressFlow()) {
            KeyboardUtil.hideKeyboard(this@FindStoreMapActivity)
            binding.apply {
                hide(form.llMainLayout)
                hide(takeAwayCardLayout)
                show(confirmLocation.llConfirmLocationMainLayout)
                show(tvConfirmBtn)
                tvConfirmBtn.isEnabled = false
                applyStoredCreditCoachMark(
                    form.llMainLayout.isShown,
                    viewModel.shouldShowBottomSheet(),
                )
            }
            updateLocationFromCamera(googleMap)
        }
    }

    /**
     * Fires for any camera move start. The source is set to "map" and the keyboard is hidden every
     * time. The form is collapsed and the move logged only when mapMoveCount is above 0, meaning
     * the map has settled at least once since the last programmatic move.
     */
    private fun onCameraMoveStarted() {
        KeyboardUtil.hideKeyboard(this)
        viewModel.setLocationSource("map")
        if (mapMoveCount > 0) {
            viewModel.onMapMoveStarted()
            binding.apply {
                hide(form.llMainLayout)
                hide(takeAwayCardLayout)
                show(confirmLocation.llConfirmLocationMainLayout)
                show(tvConfirmBtn)
                tvConfirmBtn.isEnabled = false
                applyStoredCreditCoachMark(
                    form.llMainLayout.isShown,
                    viewModel.shouldShowBottomSheet(),
                )
            }
            logMapInteraction("Map Moved")
        }
    }

    /**
     * Super runs first. The result is then handed to the location manager so a permission request
     * it made can finish.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mLocationManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Passes results of requests that did not go through resultLauncher, such as those the
     * location manager starts, on to that manager.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        mLocationManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A failure in TcSdk.clear is only logged, so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            TcSdk.clear()
        } catch (e: Exception) {
            DominosLog.logError("FindStoreMapActivity", e.message)
        }
        super.onDestroy()
    }

    /**
     * Handles the system back press. On the experiment path it goes through the press-twice check.
     * Otherwise it flags the no-location popup and returns request_code 9, as handleBackNavigation
     * does, but it closes through super.onBackPressed.
     */
    override fun onBackPressed() {
        viewModel.trackPhysicalBack()
        if (followOodaExperiment &&
            XLabsController.isEnabled()
        ) {
            handleBackPress("physical back")

            return
        }
        PrefsUtil.putBoolean(
            this,
            "show_no_location_popup_new",
            true,
        )
        val intent = Intent()
        val shouldCallApi =
            viewModel.shouldFetchIpLocationAfterBackPress()

        intent.putExtra("key_fetch_ip_location_after_back_press", shouldCallApi)
        intent.putExtra("request_code", 9)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * Forces a fresh location request and observes its status for the life of the activity. A
     * found location moves the camera there with source "gps" and ends the address flow. No
     * location, any permission denial or an unknown error closes the screen with request_code 10.
     * The locate-me button in onClick only hides the loader in those cases.
     */
    private fun requestCurrentLocation() {
        mLocationManager.setForceRequest(true)
        mLocationManager.getLocation(this, this).observe(this) { state ->
            when (state.status) {
                LocationStatus.LOCATION_FOUND -> {
                    DialogUtil.hideProgressDialog()
                    mLocationManager.stopLocationUpdates()
                    viewModel.setLocationSource("gps")
                    mapMoveCount = 0
                    viewModel.setAddressFlowActive(false)
                    // LOCATION_FOUND requires state.location to be non-null, because of the
                    // assertions.
                    moveCamera(state.location!!.latitude, state.location!!.longitude)
                    markGivenLocation(googleMap) { map ->
                        googleMap = map
                    }
                }

                LocationStatus.NO_LOCATION_FOUND -> {
                    DialogUtil.hideProgressDialog()
                    mLocationManager.stopLocationUpdates()
                    finishWithCode10Action()
                }

                LocationStatus.LOCATION_USER_DENIED_LOCATION_PERMISSION,
                LocationStatus.LOCATION_USER_DENIED_GPS_PERMISSION,
                LocationStatus.LOCATION_PERMISSION_PERMANENTLY_DENIED,
                LocationStatus.UNKNOWN_ERROR,
                -> {
                    DialogUtil.hideProgressDialog()
                    mLocationManager.stopLocationUpdates()
                    finishWithCode10Action()
                }

                LocationStatus.SHOW_LOADER_IF_ANY_FETCHING_LOCATION -> {
                    DialogUtil.showProgressDialog(this, false)
                }

                else -> {}
            }
        }
    }

    /**
     * Decides what follows the confirm button in the save-address flow. Example: from "home", or
     * from "address" with "edit_address_action", it shows the form only when no address is
     * selected, then returns. From "cart", or from "address" with "add_address_action", it looks
     * up saved addresses at the user's coordinates: any match opens the selection sheet, otherwise
     * the form appears.
     */
    private fun checkAddressAndProceed() {
        if (!viewModel.getFromScreen().equals("cart", ignoreCase = true) &&
            (
                !viewModel.getFromScreen().equals("address", ignoreCase = true) ||
                    !viewModel.getActionType().equals("add_address_action", ignoreCase = true)
                )
        ) {
            if (!viewModel.hasSelectedAddress()) {
                showConfirmLocationForm()
            }
            return
        }

        if (AddressController
                .getAddressesByLatLng(
                    viewModel.getUserLocationDetail().latitude,
                    viewModel.getUserLocationDetail().longitude,
                ).size > 0
        ) {
            showSelectAddressSheet()
            return
        }
        showConfirmLocationForm()
    }

    /**
     * Does nothing outside the save-address flow. It swaps the confirm card for the form,
     * pre-fills it and attaches the field listeners. It runs from onCreate before the map exists,
     * from the confirm button, and from the address sheet.
     */
    private fun showConfirmLocationForm() {
        if (viewModel.isSaveAddressFlow()) {
            hide(binding.confirmLocation.llConfirmLocationMainLayout)
            hide(binding.tvConfirmBtn)
            hide(binding.takeAwayCardLayout)
            show(binding.form.llMainLayout)
            if (!PrefStore
                    .getInstance()
                    .getBoolean(
                        "is_login",
                        false,
                    )
            ) {
                // The login prompt appears only for a guest; a logged-in user never sees it.
                show(binding.form.loginLayout)
            }

            // Setting listener on toggleButton for order for someone else
            binding.form.orderSomeoneElseToggle.setOnCheckedChangeListener { buttonView, isChecked ->
                setOrderForSomeoneElseVisibility(isChecked)
            }

            // The activity is passed as the lifecycle owner, so keyboard events reach
            // onKeyboardVisibilityChanged only while this activity lives.
            KeyboardVisibilityEvent.setEventListener(
                this,
                this,
                object : KeyboardVisibilityEventListener {
                    override fun onVisibilityChanged(isOpen: Boolean) {
                        onKeyboardVisibilityChanged(isOpen)
                    }
                },
            )
            // A stored first name fills the name field and hides it. The field still holds the
            // value, so validation and saving read it like typed text. The contact field below
            // follows the same rule.
            if (StringUtils
                    .isEmpty(
                        PrefStore
                            .getInstance()
                            .getString("pref_first_name", ""),
                    )
            ) {
                show(binding.form.inputLayoutName)
            } else {
                binding.form.etName.setText(PrefStore.getInstance().getString("pref_first_name", ""))
                hide(binding.form.inputLayoutName)
            }
            if (StringUtils
                    .isEmpty(
                        PrefStore
                            .getInstance()
                            .getString("pref_user_mobile", ""),
                    )
            ) {
                show(binding.form.inputLayoutContact)
            } else {
                binding.form.etContact.setText(PrefStore.getInstance().getString("pref_user_mobile", ""))
                hide(binding.form.inputLayoutContact)
            }
            // Only non-empty parts of the selected address overwrite the fields, so blank parts
            // keep whatever is already there.
            if (viewModel.hasSelectedAddress()) {
                if (StringUtils
                        .isNotEmpty(
                            viewModel.getSelectedAddress()?.building_number,
                        )
                ) {
                    binding.form.etBuilding.setText(viewModel.getSelectedAddress()?.building_number)
                }

                if (StringUtils
                        .isNotEmpty(
                            viewModel.getSelectedAddress()?.street_name,
                        )
                ) {
                    binding.form.etLocation.setText(viewModel.getSelectedAddress()?.street_name)
                }

                if (StringUtils
                        .isNotEmpty(
                            viewModel.getSelectedAddress()?.landmark,
                        )
                ) {
                    binding.form.etLandmark.setText(viewModel.getSelectedAddress()?.landmark)
                }
                if (StringUtils
                        .isNotEmpty(
                            viewModel.getSelectedAddress()?.customer_address_name,
                        )
                ) {
                    binding.form.addressTagLayout.setTag(viewModel.getSelectedAddress()?.customer_address_name)
                }
                // The recipient is restored only when both name and number are present. Checking
                // the toggle fires the listener attached above, which shows the recipient block.
                if (StringUtils
                        .isNotEmpty(
                            viewModel.getSelectedAddress()?.recipient_name,
                        )
                ) {
                    if (StringUtils
                            .isNotEmpty(
                                viewModel.getSelectedAddress()?.recipient_number,
                            )
                    ) {
                        binding.form.orderSomeoneElseToggle.isChecked = true
                        binding.form.etRecipientName.setText(viewModel.getSelectedAddress()?.recipient_name)
                        binding.form.etRecipientNumber.setText(viewModel.getSelectedAddress()?.recipient_number)
                    }
                }
                val addressTitle = viewModel.getSelectedAddress()
                    ?.let { myAddress ->
                        myAddress.displayTitle()
                    }
                binding.confirmLocation.locationText.setText(addressTitle)
                binding.form.addressSummary.summaryAddress.setText(addressTitle)
                binding.confirmLocation.locationSubTitle.setText(viewModel.getSelectedAddress()?.city)
                binding.form.addressSummary.locationSubTitle.setText(viewModel.getSelectedAddress()?.city)
                val selectedAddress = viewModel.getSelectedAddress()
                // A missing or invalid selected address shows the no-location banner. Tapping it
                // opens the search, through onClick.
                if (selectedAddress == null || !selectedAddress.isValidAddress()) {
                    show(binding.noLocationContainer)
                }
            }

            // Each field passes two callbacks: one revalidates the whole form through
            // saveFormFields, and the other records that field's edit for tracking.
            binding.form.etBuilding.onTextChanged(
                {
                    saveFormFields()
                },
                {
                    viewModel.trackBuildingEdited()
                },
            )

            // Location-text analytics fire only while the form is visible and the text differs
            // from what the view model treats as unchanged. Otherwise the field's event-triggered
            // flag is cleared.
            binding.form.etLocation.onTextChanged(
                {
                    saveFormFields()
                },
                { text ->
                    if (binding.form.llMainLayout.visibility == View.VISIBLE) {
                        if (viewModel.isLocationTextUnchanged(text)) {
                            binding.form.etLocation.setEventTriggered(false)
                        } else {
                            EventBuilder
                                .newEvent("add_edit_address_location_changed")
                                .setCategory(screenName)
                                .setAction("Location Text")
                                .setScreenName(screenName)
                                .setLabel("Edited Manually")
                                .send()
                            JFlEvents
                                .getInstance()
                                .getGeneralEvents()
                                .setEventCategory(screenName)
                                .setEventAction("Location Text")
                                .setScreenName(screenName)
                                .setEventLabel("Edited Manually")
                                .sendEvent("add_edit_address_location_changed")
                        }
                    }
                },
            )

            binding.form.etName.onTextChanged(
                {
                    saveFormFields()
                },
                {
                    viewModel.trackNameEdited()
                },
            )

            binding.form.etLandmark.onTextChanged(
                {
                    saveFormFields()
                },
                {
                    viewModel.trackLandmarkEdited()
                },
            )

            // The contact field and the recipient number are tied to focus changes rather than to
            // text changes.
            binding.form.etContact.onFocusChange(
                {
                    saveFormFields()
                },
                {
                    viewModel.trackContactEdited()
                },
            )

            binding.form.etRecipientName.onTextChanged(
                {
                    saveFormFields()
                },
                {
                    viewModel.trackRecipientNameEdited()
                },
            )

            binding.form.etRecipientNumber.onFocusChange(
                {
                    saveFormFields()
                },
                {
                    viewModel.trackRecipientNumberEdited()
                },
            )
        }
    }

    /**
     * With the collapsible map enabled, the map area stays, only the inner map hides while the
     * keyboard is open, and the collapsed header and toolbar show. Without it, the whole map area
     * and its shadow hide while the keyboard is open.
     */
    private fun onKeyboardVisibilityChanged(isOpen: Boolean) {
        viewModel.setKeyboardOpen(isOpen)
        if (UtilKt.isCollapsibleMapEnabled()) {
            show(binding.mapMainContainer)
            showIf(binding.mapContainer, !isOpen)
            binding.showCollapsedHeader()
            show(binding.toolbar)
            binding.updateCollapsibleLayoutForKeyboard(isOpen)
            return
        }
        showIf(binding.mapMainContainer, !isOpen)
        showIf(binding.mainShadowTop, !isOpen)
        binding.updateLayoutForKeyboard(isOpen)
    }

    /**
     * Each observer uses the activity as lifecycle owner, so it receives values only while the
     * activity is started and is removed on destroy. This runs before initMap so that events
     * caused by the first camera move are caught.
     */
    private fun subscribeObservers() {
        viewModel.run {
            getServiceableStore().observe(this@FindStoreMapActivity, storeObserver)
            getLocationUpdate().observe(this@FindStoreMapActivity, locationObserver)
            getCameraUpdate().observe(this@FindStoreMapActivity, cameraMoveObserver)
            getNoStoreEvent().observe(this@FindStoreMapActivity, loadingObserver)
            getNearbyPickupStation().observe(this@FindStoreMapActivity, nearbyStationObserver)
            getNearestPickupStation().observe(this@FindStoreMapActivity, pickUpStationObserver)
            getNoServiceEvent().observe(this@FindStoreMapActivity, noServiceObserver)
            getSelectedStore().observe(this@FindStoreMapActivity, storeResponseObserver)
            getAddressValidation().observe(this@FindStoreMapActivity, addressValidationObserver)
            getSaveButtonEnabled().observe(this@FindStoreMapActivity, saveButtonObserver)
            getSavedAddress().observe(this@FindStoreMapActivity, savedAddressObserver)
            getUpdatedAddress().observe(this@FindStoreMapActivity, selectedAddressObserver)
            getError().observe(this@FindStoreMapActivity, errorObserver)
            getFetchIpLocationEvent().observe(this@FindStoreMapActivity, fetchIpObserver)
            loaderCall.observe(this@FindStoreMapActivity, loaderObserver)
            getNoInternetEvent().observe(this@FindStoreMapActivity, noInternetObserver)
            getMapStyleEvent().observe(this@FindStoreMapActivity, mapStyleObserver)
        }
    }

    /**
     * Sends the raw field text to the view model for validation. The landmark is not validated; it
     * is read only in saveAddress.
     */
    private fun saveFormFields(
        fromSaveButtonCall: Boolean = false,
    ) {
        viewModel.validateForm(
            fromSaveButtonCall,
            binding.form.etBuilding.text.toString(),
            binding.form.etLocation.text.toString(),
            binding.form.etName.text.toString(),
            binding.form.etContact.text.toString(),
            binding.form.etRecipientName.text.toString(),
            binding.form.etRecipientNumber.text.toString(),
        )
    }

    /**
     * Reached only from addressValidationObserver after a fully valid save-button validation. The
     * contact is passed through Util.formatMobileNumber here, while validation saw the raw text.
     */
    private fun saveAddress() {
        viewModel.saveAddress(
            binding.form.etBuilding.text.toString(),
            binding.form.etLocation.text.toString(),
            binding.form.etLandmark.text.toString(),
            binding.form.etName.text.toString(),
            getFormattedContact(),
            binding.form.etRecipientName.text.toString(),
            binding.form.etRecipientNumber.text.toString(),
            binding.form.addressTagLayout.selectedTag,
        )
        EventBuilder
            .newEvent("Save_address_click")
            .setCategory(screenName)
            .setAction("Save Address")
            .setScreenName(screenName)
            .setLabel(binding.form.addressTagLayout.selectedTag)
            .send()
        JFlEvents
            .getInstance()
            .getGeneralEvents()
            .setEventCategory(screenName)
            .setEventAction("Save Address")
            .setLatLong("${viewModel.getUserLocationDetail().latitude}/${viewModel.getUserLocationDetail().longitude}")
            .setScreenName(screenName)
            .setEventLabel(binding.form.addressTagLayout.selectedTag)
            .setLocationType(viewModel.getLocationType())
            .setLocationName(viewModel.getLocationName())
            .setAddressSource(viewModel.getAddressSource())
            .sendEvent("Save_address_click")
    }

    private fun getFormattedContact(): String = Util.formatMobileNumber(binding.form.etContact.text.toString())

    /**
     * Wires the takeaway card's four actions. Each records analytics, then either continues with
     * the nearest store or opens a pickup screen.
     */
    private fun setupTakeAwayCallback() {
        binding.takeAwayCardLayout.setCallback(
            object : TakeAwayStoreCard.Callback {
                // A "home" caller continues with the nearest store at once. Any other caller must
                // confirm in a dialog first, and both paths call the same view model method.
                override fun onProceedClicked(pickUpStation: PickUpStation) {
                    EventBuilder
                        .newEvent("Unservicable_Events")
                        .setCategory("Unservicable")
                        .setAction("Near by Stores")
                        .setLabel("Clicked On Proceed")
                        .setScreenName(screenName)
                        .send()

                    JFlEvents
                        .getInstance()
                        .getGeneralEvents()
                        .setEventCategory("Unservicable")
                        .setEventAction("Near by Stores")
                        .setScreenName(screenName)
                        .setEventLabel("Clicked On Proceed")
                        .setFlowType(flowTypeLabel(MyApplication.getInstance().storeFlowType))
                        .sendEvent("Unservicable_Events")

                    val params: MutableMap<String, Any> = HashMap()
                    if (PrefStore.getInstance().getBoolean("is_login", false)) {
                        params["userId"] = PrefStore.getInstance().getString("user_id", "") as String
                    }

                    AnalyticsHelper.sendCustomEvent(
                        MyApplication.getInstance(),
                        params,
                        "OODA",
                    )
                    if (viewModel.getFromScreen().equals("home", true)) {
                        viewModel.proceedWithNearestStore()
                    } else {
                        DialogUtil.showProceedDialog(
                            this@FindStoreMapActivity,
                            screenName,
                        ) {
                            viewModel.proceedWithNearestStore()
                        }
                    }
                }

                // Exactly one nearby store opens the list screen; zero or several open the map
                // screen with the full store list. Example: one store goes to
                // PickUpLocationListActivity, three go to PickUpLocationMapActivity. Both go
                // through resultLauncher, so their request codes 1 to 5 come back here.
                override fun onViewAllStoresClicked(pickUpStation: PickUpStation) {
                    EventBuilder
                        .newEvent("Unservicable_Events")
                        .setCategory("Unservicable")
                        .setAction("Near by Stores")
                        .setLabel("View all stores is selected")
                        .setScreenName(screenName)
                        .send()
                    JFlEvents
                        .getInstance()
                        .getGeneralEvents()
                        .setEventCategory("Unservicable")
                        .setEventAction("Near by Stores")
                        .setScreenName(screenName)
                        .setEventLabel("View all stores is selected")
                        .setFlowType(flowTypeLabel(MyApplication.getInstance().storeFlowType))
                        .sendEvent("Unservicable_Events")

                    val params: MutableMap<String, Any> = HashMap()
                    if (PrefStore.getInstance().getBoolean("is_login", false)) {
                        params["userId"] = PrefStore.getInstance().getString("user_id", "") as String
                    }

                    AnalyticsHelper.sendCustomEvent(
                        MyApplication.getInstance(),
                        params,
                        "OODA",
                    )
                    if (viewModel.getNearbyStores().size == 1) {
                        // A null curbsideStations list throws inside this try, and the exception
                        // is only logged, so the navigation below still happens.
                        try {
                            if (pickUpStation.curbsideStations!!.size > 0) {
                                AnalyticsHelper.sendGtmEventWithExtras(
                                    this@FindStoreMapActivity,
                                    "SelectTakeaway",
                                    "Select Takeaway",
                                    "View All restaurants",
                                    binding.confirmLocation.locationText
                                        .text
                                        .toString(),
                                    "Select Takeaway Restaurant screen",
                                    MyApplication
                                        .getInstance()
                                        .previousScreen,
                                    "First curbside store",
                                    null,
                                    null,
                                    null,
                                    null,
                                )
                                JFlEvents
                                    .getInstance()
                                    .getGeneralEvents()
                                    .setEventCategory("Select Takeaway")
                                    .setEventAction("View All restaurants")
                                    .setEventLabel(
                                        binding.confirmLocation.locationText
                                            .text
                                            .toString(),
                                    ).setScreenName("Select Takeaway Restaurant screen")
                                    .setStoreLabel("First curbside store")
                                    .sendEvent("SelectTakeaway")
                            } else {
                                AnalyticsHelper.sendGtmEventWithExtras(
                                    this@FindStoreMapActivity,
                                    "SelectTakeaway",
                                    "Select Takeaway",
                                    "View All restaurants",
                                    binding.confirmLocation.locationText
                                        .text
                                        .toString(),
                                    "Select Takeaway Restaurant screen",
                                    MyApplication
                                        .getInstance()
                                        .previousScreen,
                                    "Blank",
                                    null,
                                    null,
                                    null,
                                    null,
                                )
                                JFlEvents
                                    .getInstance()
                                    .getGeneralEvents()
                                    .setEventCategory("Select Takeaway")
                                    .setEventAction("View All restaurants")
                                    .setEventLabel(
                                        binding.confirmLocation.locationText
                                            .text
                                            .toString(),
                                    ).setScreenName("Select Takeaway Restaurant screen")
                                    .setStoreLabel("Blank")
                                    .sendEvent("SelectTakeaway")
                            }
                        } catch (e: Exception) {
                            DominosLog.logError(TAG, e.message)
                        }
                        MyApplication.getInstance().previousScreen = "find store map screen"
                        val intent =
                            Intent(
                                this@FindStoreMapActivity,
                                PickUpLocationListActivity::class.java,
                            )
                        intent.putExtra("user_location_detail", viewModel.getUserLocationDetail())
                        intent.putExtra("from", getIntent().getStringExtra("from"))
                        // Tells the list screen not to save the user location detail itself.
                        intent.putExtra("is_need_to_save_user_location_detail", false)
                        resultLauncher.launch(intent)
                    } else {
                        AnalyticsHelper.sendGtmEvent(
                            this@FindStoreMapActivity,
                            "SelectTakeaway",
                            "Select Takeaway",
                            "View More restaurants",
                            binding.confirmLocation.locationText
                                .text
                                .toString(),
                            "Select Takeaway Restaurant screen",
                            MyApplication
                                .getInstance()
                                .previousScreen,
                        )
                        JFlEvents
                            .getInstance()
                            .getGeneralEvents()
                            .setEventCategory("Select Takeaway")
                            .setEventAction("View More restaurants")
                            .setEventLabel(
                                binding.confirmLocation.locationText
                                    .text
                                    .toString(),
                            ).setScreenName("Select Takeaway Restaurant screen")
                            .sendEvent("SelectTakeaway")
                        MyApplication.getInstance().previousScreen = "find store map screen"
                        val intent =
                            Intent(
                                this@FindStoreMapActivity,
                                PickUpLocationMapActivity::class.java,
                            )
                        intent.putExtra("user_location_detail", viewModel.getUserLocationDetail())
                        intent.putExtra("key_hide_change_btn", true)
                        intent.putExtra("require_result", true)
                        intent.putExtra("store_list", viewModel.getNearbyStores())
                        intent.putExtra("from", getIntent().getStringExtra("from"))

                        resultLauncher.launch(intent)
                    }
                }

                // CLEAR_TASK with NEW_TASK replaces the whole task, this activity included, so no
                // result comes back here. The "from" extra is forced to "home".
                override fun onViewTakeawayStoresClicked() {
                    viewModel.trackStoreListSelection(getStoreLabel())
                    MyApplication.getInstance().previousScreen = "find store map screen"
                    startActivity(
                        Intent(
                            this@FindStoreMapActivity,
                            SelectPickUpLocationActivity::class.java,
                        ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("is_dinein_clicked", false)
                            .putExtra("user_location_detail", viewModel.getUserLocationDetail())
                            .putExtra("from_pickup_map", true)
                            .putExtra("from", "home"),
                    )
                }

                // Same as the takeaway action, but marks dine-in and passes on the "from" value
                // from this activity's launching Intent.
                override fun onViewDineInStoresClicked() {
                    viewModel.trackStoreListSelection("View Dine-in stores is selected")

                    MyApplication.getInstance().previousScreen = "find store map screen"
                    startActivity(
                        Intent(
                            this@FindStoreMapActivity,
                            SelectPickUpLocationActivity::class.java,
                        ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("is_dinein_clicked", true)
                            .putExtra("user_location_detail", viewModel.getUserLocationDetail())
                            .putExtra("from_pickup_map", true)
                            .putExtra("from", intent.getStringExtra("from")),
                    )
                }
            },
        )
    }

    /**
     * Lists saved addresses near the user's coordinates. Choosing one closes with request_code 1.
     * Adding a new address clears the sheet flag and shows the form. Dismissing the sheet leaves
     * the flag set to true.
     */
    private fun showSelectAddressSheet() {
        viewModel.setSelectAddressSheetShown(true)
        val selectAnAddressBottomSheet =
            SelectAnAddressBottomSheet().withLocation(
                true,
                viewModel.getUserLocationDetail().latitude,
                viewModel.getUserLocationDetail().longitude,
            )
        selectAnAddressBottomSheet.setCallback(
            object : SelectAnAddressBottomSheet.Callback {
                override fun onAddNewAddressClicked() {
                    viewModel.setSelectAddressSheetShown(false)
                    showConfirmLocationForm()
                }

                override fun onSheetShown() {}

                override fun onAddressSelected(address: MyAddress) {
                    val intent = Intent()
                    intent.putExtra("request_code", 1)
                    intent.putExtra("selected_address", address)
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun onSheetDismissed() {}
            },
        )
        selectAnAddressBottomSheet.show(supportFragmentManager, selectAnAddressBottomSheet.tag)
    }

    /**
     * Moves only when the map is ready and either both coordinates are non-zero or a placeId is
     * set, since && binds tighter than ||. Example: (0.0, 77.5) with an empty placeId posts the
     * no-store event; the same point with a placeId moves there. An accepted move zooms to 18,
     * stops any animation and fetches the address directly.
     */
    private fun moveCamera(
        latitude: Double,
        longitude: Double,
    ) {
        if (googleMap != null && (
                latitude != 0.0 && longitude != 0.0 || viewModel.getPlaceId().length > 0
            )
        ) {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 18f))
            googleMap?.stopAnimation()
            fetchAddressForLocation(latitude, longitude)
        } else {
            // setValue delivers synchronously, so loadingObserver runs before this returns; it
            // must be called on the main thread.
            viewModel.getNoStoreEvent().setValue(null)
        }
    }

    /**
     * Reads the current camera target. A null map gives (0.0, 0.0), which is still sent for
     * lookup.
     */
    private fun updateLocationFromCamera(googleMap: GoogleMap?) {
        val lat = googleMap?.cameraPosition?.target?.latitude ?: 0.0
        val lng = googleMap?.cameraPosition?.target?.longitude ?: 0.0
        fetchAddressForLocation(lat, lng)
    }

    /**
     * Shows the loading state, stores the point in the view model, then chooses the lookup.
     * Example: a config with latLonAccuracy 5 uses fetchLocationWithAccuracy, which relies on the
     * latitude and longitude set just before; a missing config or an accuracy of 0 calls
     * fetchAddress with the coordinates.
     */
    private fun fetchAddressForLocation(
        lat: Double,
        lng: Double,
    ) {
        with(binding.confirmLocation) {
            show(loadingGroup)
            hide(locationSubTitle)
        }
        setupLocationCallbacks()
        val geocodingConfig = Util.getAppConfig()
        viewModel.apply {
            setLatitude(lat)
            setLongitude(lng)
            if (geocodingConfig != null && geocodingConfig.latLonAccuracy > 0) {
                fetchLocationWithAccuracy()
            } else {
                fetchAddress(lat, lng)
            }
        }
    }

    /**
     * Handle Back
     * */
    private fun handleBackNavigation() {
        // The toolbar version of back. It records an app-back event, then follows the same rules
        // as onBackPressed, but closes with finish().
        viewModel.trackAppBack()

        if (followOodaExperiment &&
            XLabsController.isEnabled()
        ) {
            handleBackPress("app back")

            return
        }
        PrefsUtil.putBoolean(
            this,
            "show_no_location_popup_new",
            true,
        )
        val intent = Intent()
        val shouldCallApi =
            viewModel.shouldFetchIpLocationAfterBackPress()
        intent.putExtra("key_fetch_ip_location_after_back_press", shouldCallApi)
        intent.putExtra("request_code", 9)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Press-twice-to-exit. Example: the first press (state 0) shows the toast and sets state 1; a
     * second press within 2000 ms finds 1 and exits; a press after the reset finds 0 and toasts
     * again. Every press launches its own reset.
     */
    private fun handleBackPress(clickType: String) {
        when {
            backPressState == 1 -> {
                try {
                    viewModel.sendBackPressEvent(false, clickType)
                    // finishAffinity closes this activity and those below it in the task that
                    // share its affinity. If that throws, only this activity is closed.
                    finishAffinity() // finish App
                } catch (e: java.lang.Exception) {
                    viewModel.sendBackPressEvent(false, clickType)
                    DominosLog.logError(
                        TAG,
                        e.message,
                    )
                    finish() // finish App
                }
            }

            backPressState == 0 -> {
                viewModel.sendBackPressEvent(true, clickType)
                viewModel.sendToastEvent(getString(R.string.text_back_again_exit))
                Util.showToast(
                    this@FindStoreMapActivity,
                    getString(R.string.text_back_again_exit),
                    Toast.LENGTH_SHORT,
                )
            }
        }
        backPressState = 1
        // Reset the double-back state after two seconds
        CoroutineScope(Dispatchers.Main).launch {
            delay(2000)
            backPressState = 0
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_btn, R.id.ivBack -> handleBackNavigation()

            // Locate-me. Unlike requestCurrentLocation, the request is not forced and does not end
            // the address flow, and any failure only hides the loader so the user stays on the
            // map. The click source is logged as the FAB or the card.
            R.id.currentLocationCard, R.id.fab_current_location -> {
                mLocationManager.getLocation(this@FindStoreMapActivity, this@FindStoreMapActivity).observe(
                    this@FindStoreMapActivity,
                ) { state ->
                    when (state.status) {
                        LocationStatus.LOCATION_FOUND -> {
                            mLocationManager.stopLocationUpdates()
                            DialogUtil.hideProgressDialog()
                            viewModel.setLocationSource("gps")
                            mapMoveCount = 0
                            moveCamera(state.location!!.latitude, state.location!!.longitude)
                            markGivenLocation(googleMap) { map ->
                                googleMap = map
                            }
                        }

                        LocationStatus.SHOW_LOADER_IF_ANY_FETCHING_LOCATION -> {
                            DialogUtil.showProgressDialog(
                                this@FindStoreMapActivity,
                                false,
                            )
                        }

                        LocationStatus.LOCATION_USER_DENIED_LOCATION_PERMISSION,
                        LocationStatus.LOCATION_USER_DENIED_GPS_PERMISSION,
                        LocationStatus.LOCATION_PERMISSION_PERMANENTLY_DENIED,
                        LocationStatus.UNKNOWN_ERROR,
                        LocationStatus.NO_LOCATION_FOUND,
                        -> {
                            mLocationManager.stopLocationUpdates()
                            DialogUtil.hideProgressDialog()
                        }

                        else -> {}
                    }
                }
                try {
                    AnalyticsHelper.sendGtmEvent(
                        this@FindStoreMapActivity,
                        "location",
                        "Location",
                        "Detect Location",
                        "Locate Me",
                        screenName,
                        MyApplication
                            .getInstance()
                            .previousScreen,
                    )
                    JFlEvents
                        .getInstance()
                        .getGeneralEvents()
                        .setEventCategory("Location")
                        .setEventAction("Detect Location")
                        .setEventLabel("Locate Me")
                        .setClickSource(if (v.id == R.id.fab_current_location) "Location Fab Button" else "Location Card")
                        .setScreenName(screenName)
                        .sendEvent("location")
                } catch (e: Exception) {
                    DominosLog.logError(TAG, e.message)
                }
            }

            // Opens the login sheet. A successful login closes with request_code 11, and a
            // dismissal changes nothing.
            R.id.login_btn -> {
                MyApplication.getInstance().previousScreen = screenName
                EventBuilder
                    .newEvent("add_address_login_to_fect_address")
                    .setCategory(screenName)
                    .setAction("Login To Fetch Saved Address")
                    .setLabel("Click")
                    .setScreenName(screenName)
                    .send()
                JFlEvents
                    .getInstance()
                    .getGeneralEvents()
                    .setEventCategory(screenName)
                    .setEventAction("Login To Fetch Saved Address")
                    .setScreenName(screenName)
                    .setEventLabel("Click")
                    .sendEvent("add_address_login_to_fect_address")
                val controller = LoginOtpBottomSheetController.newInstance()
                controller.setLoginCallback(
                    object : LoginOtpBottomSheetController.LoginCallback {
                        override fun loginSuccess() {
                            finishWithCode11()
                        }

                        override fun onDismiss() {
                        }
                    },
                )
                controller.show(
                    supportFragmentManager,
                    LoginOtpBottomSheetController.getFragmentTag(),
                )
            }

            // Every search entry point records whether the form was open, so result code 5 can
            // restore it, then hides the form and opens the search.
            R.id.no_location_container,
            R.id.no_location_error_message_container,
            R.id.searchCard,
            R.id.tv_change_address_location_btn,
            R.id.tv_change_location_btn,
            -> {
                viewModel.setFormWasVisible(binding.form.llMainLayout.visibility == View.VISIBLE)
                hide(binding.form.llMainLayout)

                openAddressSearch(v.id)
            }

            // In the save-address flow the confirm button expands the form. Otherwise it confirms
            // the point as the delivery location.
            R.id.tv_confirm_btn -> {
                if (viewModel.isSaveAddressFlow()) {
                    logConfirmLocation(true)

                    binding.expandAppBar()
                    viewModel.setShowConfirmLocation(false)
                    binding.hideKeyboard(this)

                    // The recipient block is reset when no address is selected or the recipient
                    // option is off. Unchecking a checked toggle runs
                    // setOrderForSomeoneElseVisibility(false) through its listener.
                    if (!viewModel.hasSelectedAddress() || !viewModel.isRecipientEnabled()) {
                        hide(binding.form.recipientInfoLl)
                        binding.form.orderSomeoneElseToggle.isChecked = false
                    }

                    hide(binding.confirmLocation.llConfirmLocationMainLayout)
                    hide(binding.tvConfirmBtn)
                    hide(binding.takeAwayCardLayout)
                    show(binding.form.llMainLayout)
                    binding.applyStoredCreditCoachMark(
                        binding.form.llMainLayout.isShown,
                        viewModel.shouldShowBottomSheet(),
                    )

                    // May open the saved-address sheet on top of the form that was just shown.
                    checkAddressAndProceed()
                    logFieldsAppeared()
                } else {
                    logConfirmLocation(false)
                    // The previous address id and tag are cleared, so only a saved address matched
                    // below sets them again.
                    PrefsUtil.remove(
                        this,
                        "address_id",
                    )

                    PrefsUtil.remove(
                        this,
                        "customer_address_name",
                    )
                    if (!StringUtils
                            .isEmpty(viewModel.getDiscoverySource())
                    ) {
                        PrefsUtil.putString(
                            this,
                            "discovery_source_value",
                            viewModel.getDiscoverySource(),
                        )
                    }
                    mLocationController.saveSelectedLocation(
                        viewModel.getBaseStoreResponse(),
                        viewModel.getUserLocationDetail().latitude,
                        viewModel.getUserLocationDetail().longitude,
                        viewModel.getDiscoverySource(),
                        false,
                        false,
                    )
                    // The coordinates are read back from preferences after saveSelectedLocation
                    // has run, and compared as strings with each saved address.
                    val prevLatitude =
                        PrefsUtil
                            .getDouble(
                                MyApplication.getInstance(),
                                "lat",
                                0.0,
                            ).toString()
                    val prevLongitude =
                        PrefsUtil
                            .getDouble(MyApplication.getInstance(), "long", 0.0)
                            .toString()
                    // Addresses missing either coordinate are skipped. Each remaining address that
                    // matches overwrites the id, tag and city preferences, so when several match,
                    // the last one wins. An empty address name is stored as "Home".
                    for (i in MyApplication.getInstance().savedAddresses) {
                        if (!StringUtils
                                .isNotEmpty(i.latitude) || !StringUtils
                                .isNotEmpty(
                                    i.longitude,
                                )
                        ) {
                            continue
                        }

                        if (BaseActivity.checkIfNewLocationNotMatchesSavedAddress(
                                prevLatitude,
                                prevLongitude,
                                i,
                            )
                        ) {
                            continue
                        }

                        PrefStore
                            .getInstance()
                            .putString("address_id", i.address_id)
                        if (StringUtils
                                .isNotEmpty(
                                    i.customer_address_name,
                                )
                        ) {
                            PrefStore
                                .getInstance()
                                .putString("pref_nex_gen_address_tag", i.customer_address_name)
                        } else {
                            PrefStore
                                .getInstance()
                                .putString("pref_nex_gen_address_tag", "Home")
                        }
                        PrefStore
                            .getInstance()
                            .putString("pref_top_10_city", cityPreferenceValue(i.city))
                    }
                    // Marks the home screen for a restart before returning.
                    NextGenHomeViewModel.setRestartNeeded(true)

                    // A failure to record the recent address is only logged; the screen still
                    // returns request_code 8.
                    try {
                        RecentAddressORM.insertRecentAddress(
                            this,
                            viewModel.getBaseStoreResponse().data.city,
                            viewModel
                                .getUserLocationDetail()
                                .latitude
                                .toString(),
                            viewModel
                                .getUserLocationDetail()
                                .longitude
                                .toString(),
                            mLocationController.getFormattedAddress(viewModel.getBaseStoreResponse()),
                            Util.getGson().toJson(viewModel.getBaseStoreResponse().data.addressComponent),
                            viewModel.getDiscoverySource(),
                        )
                    } catch (e: Exception) {
                        DominosLog.logError(
                            TAG,
                            e.message,
                        )
                    }
                    val intent = Intent()
                    intent.putExtra("request_code", 8)
                    setResult(RESULT_OK, intent)
                    finish()
                    PrefStore
                        .getInstance()
                        .putBoolean(
                            "location_from_ip",
                            false,
                        )
                }
            }

            // Runs validation marked as coming from the save button. The address is saved only if
            // addressValidationObserver sees every field valid.
            R.id.tv_save_address_btn -> {
                saveFormFields(
                    fromSaveButtonCall = true,
                )
            }
        }
    }

    /**
     * "is_for_delivery" is true whenever the launching Intent carries that extra at all, whatever
     * its value. The search result returns through resultLauncher.
     */
    private fun openAddressSearch(viewId: Int) {
        MyApplication.getInstance().previousScreen = "find store map screen"
        val intent = Intent(this, ManualLocationSearchActivity::class.java)
        intent.putExtra("from", getIntent().getStringExtra("from"))
        intent.putExtra("require_result", true)
        intent.putExtra("is_for_delivery", getIntent().hasExtra("is_for_delivery"))
        intent.putExtra("hide_saved_address", true)
        resultLauncher.launch(intent)
        try {
            EventBuilder
                .newEvent("add_edit_address_change_click")
                .setCategory(screenName)
                .setAction(if (viewId == R.id.searchCard) "SEARCH" else "Change")
                .setScreenName(screenName)
                .setLabel("Clicked")
                .send()
            JFlEvents
                .getInstance()
                .getGeneralEvents()
                .setEventCategory(screenName)
                .setEventAction(if (viewId == R.id.searchCard) "SEARCH" else "Change")
                .setScreenName(screenName)
                .setLocationType(viewModel.getLocationType())
                .setLocationName(viewModel.getLocationName())
                .setAddressSource(viewModel.getAddressSource())
                .setEventLabel("Clicked")
                .sendEvent("add_edit_address_change_click")
        } catch (e: Exception) {
            DominosLog.logError(TAG, e.message)
        }
    }

    /**
     * Example: OODA_VARIANT_2 gives the takeaway-stores label, and any other variant gives the
     * all-stores label.
     */
    private fun getStoreLabel() =
        if (UtilKt.getOodaVariant() ==
            XLabsState.OodaVariant.OODA_VARIANT_2
        ) {
            "View Takeaway stores is selected"
        } else {
            "View all stores is selected"
        }

    /**
     * Sends the same map-interaction label, such as "Impression" or "Map Moved", to both analytics
     * pipelines.
     */
    private fun logMapInteraction(name: String) {
        EventBuilder
            .newEvent("mapInteractions")
            .setScreenName(screenName)
            .setCategory("Confirm Location")
            .setAction("Map Interacted")
            .setLabel(name)
            .send()

        JFlEvents
            .getInstance()
            .getGeneralEvents()
            .setEventCategory("Confirm Location")
            .setEventAction("Map Interacted")
            .setScreenName(screenName)
            .setEventLabel(name)
            .sendEvent("mapInteractions")
    }

    /**
     * Lists the hints of the fields on screen, joined by "|". Building and location are always in
     * the list, name and contact only when visible, and both recipient fields when enabled.
     * Example: hints A, B and C become "A|B|C".
     */
    private fun logFieldsAppeared() {
        if (viewModel.isSaveAddressFlow()) {
            val list: MutableList<String> = ArrayList<String>()
            list.add(binding.form.etBuilding.hint.toString())
            list.add(binding.form.etLocation.hint.toString())

            if (binding.form.inputLayoutName.visibility == View.VISIBLE) {
                list.add(binding.form.etName.hint.toString())
            }
            if (binding.form.inputLayoutContact.visibility == View.VISIBLE) {
                list.add(binding.form.etContact.hint.toString())
            }
            if (viewModel.isRecipientEnabled()) {
                list.add(binding.form.etRecipientName.hint.toString())
                list.add(binding.form.etRecipientNumber.hint.toString())
            }
            EventBuilder
                .newEvent("Add_Edit_Addressed_Field_Appearing")
                .setCategory("Field Appeared")
                .setAction(TextUtils.join("|", list))
                .setScreenName(screenName)
                .send()

            JFlEvents
                .getInstance()
                .getGeneralEvents()
                .setEventCategory("Field Appeared")
                .setEventAction(TextUtils.join("|", list))
                .setScreenName(screenName)
                .sendEvent("Add_Edit_Addressed_Field_Appearing")
        }
    }

    /**
     * Any exception, for instance from missing store data in the base store response, is only
     * logged, and the confirm action carries on.
     */
    private fun logConfirmLocation(withAddress: Boolean) {
        try {
            val eventLabel = confirmLocationLabel(withAddress)
            AnalyticsHelper.sendGtmEventWithLocation(
                this@FindStoreMapActivity,
                "confirmLocation",
                "Confirm Location",
                "Click",
                eventLabel,
                null,
                binding.confirmLocation.locationText.text.toString(),
                screenName,
                MyApplication.getInstance().previousScreen,
            )
            JFlEvents
                .getInstance()
                .getGeneralEvents()
                .setEventCategory("Confirm Location")
                .setEventAction("Click")
                .setScreenName(screenName)
                .setLocationType(viewModel.getLocationType())
                .setLocationName(viewModel.getLocationName())
                .setAddressSource(viewModel.getAddressSource())
                .setEventLabel(confirmLocationLabel(withAddress))
                .sendEvent("confirmLocation")

            EventBuilder
                .newEvent("Location")
                .putProperty("Manual/Auto", viewModel.getDiscoverySource())
                .putProperty("City", viewModel.getBaseStoreResponse().data.city)
                .putProperty("State", viewModel.getBaseStoreResponse().data.addressComponent["state"])
                .putProperty("Region", viewModel.getBaseStoreResponse().data.region)
                .putProperty("Address Available", false)
                .putProperty("Store Name", viewModel.getBaseStoreResponse().data.name)
                .putProperty("Store ID", viewModel.getBaseStoreResponse().data.id)
                .setPropertyScreen(screenName)
                .sendProperties()
        } catch (e: java.lang.Exception) {
            DominosLog.logError(
                TAG,
                e.message,
            )
        }
    }

    /**
     * Returns the insets unconsumed so child views still receive them.
     */
    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        binding.applySystemBarInsets(insets)
        return insets
    }

    /**
     * Only on API 35 and above does the layout draw behind the system bars and pad itself through
     * applySystemBarInsets. Lower versions keep the default window fitting.
     */
    private fun applyWindowInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
                applyInsets(view, insets)
            }
        }
    }

    /**
     * Does nothing before the map is ready. In that case the style is applied later, from
     * onMapReady in onCreate or from the style event. A null preference value clears any custom
     * style.
     */
    private fun applyMapStyle() {
        val map = googleMap
        if (map != null) {
            val mapStyleJson =
                PrefStore
                    .getInstance()
                    .getString(
                        "pref_dynamic_map_json",
                        "",
                    )
            map.setMapStyle(if (mapStyleJson != null) MapStyleOptions(mapStyleJson) else null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        // Extras are copied into the view model first, because screenName, the save-address flow
        // and the back behaviour all depend on them.
        if (StringUtils.isNotEmpty(intent.getStringExtra("from"))) {
            viewModel.setFromScreen(intent.getStringExtra("from").toString())
        }
        if (StringUtils.isNotEmpty(intent.getStringExtra("action_type"))) {
            viewModel.setActionType(intent.getStringExtra("action_type").toString())
        }
        if (intent.hasExtra("followOodaExperiment")) {
            followOodaExperiment = intent.getBooleanExtra(
                "followOodaExperiment",
                false,
            )
        }
        // Example: "add_address_action" gives the add screen, "edit_address_action" the edit
        // screen, and any other action, including none, the change-location screen.
        screenName =
            when {
                viewModel.getActionType().equals("add_address_action", true) -> "Add Address Screen"
                viewModel.getActionType().equals("edit_address_action", true) -> "Edit Address Screen"
                else -> "Change Location Map Screen"
            }

        viewModel.setScreenName(screenName)

        viewModel.setRequestLocationPermissionFirst(
            intent.getBooleanExtra(
                "request_location_permission_first", false
            )
        )
        viewModel.setRequireSaveStoreAndAddress(
            intent.getBooleanExtra(
                "require_save_store_and_address", false
            )
        )
        viewModel.setForceShowPickupFlow(
            intent.getBooleanExtra(
                "force_show_pickup_flow", false
            )
        )

        viewModel.setFetchIpLocationAfterBackPress(
            intent.getBooleanExtra(
                "key_fetch_ip_location_after_back_press", false
            )
        )
        viewModel.setPlaceId(
            intent.getStringExtra("placeId") ?: ""
        )

        // When save with address
        if (viewModel.getFromScreen().equals("cart", true) ||
            viewModel.getFromScreen().equals("address", ignoreCase = true)
        ) {
            viewModel.setSaveAddressFlow(true)
            viewModel.setAddressFlowActive(true)
            if (StringUtils.isNotEmpty(intent.getStringExtra("confirm_button_title"))) {
                binding.form.saveButton.text =
                    intent.getStringExtra("confirm_button_title")
            }
            if (StringUtils.isNotEmpty(intent.getStringExtra("address_toolbar_title"))) {
                viewModel.setToolbarTitle(intent.getStringExtra("address_toolbar_title"))
            }
            if (intent.getSerializableExtra("selected_address") != null) {
                viewModel.setSelectedAddress(
                    intent
                        .getSerializableExtra("selected_address") as MyAddress,
                )
            }
        }

        // Missing coordinates default to 0.0. Unless a placeId was passed, the later moveCamera
        // call then shows the no-store state instead of moving.
        viewModel.getUserLocationDetail().latitude =
            intent.getDoubleExtra(
                "latitude",
                0.0,
            )
        viewModel.getUserLocationDetail().longitude =
            intent.getDoubleExtra(
                "longitude",
                0.0,
            )
        if (StringUtils.isNotEmpty(intent.getStringExtra("location_name"))) {
            viewModel.getUserLocationDetail().formattedAddress =
                intent.getStringExtra("location_name")
        }

        viewModel.setTakeAwayDineInCase(
            intent.getBooleanExtra(
                "add_address_take_away_dine_in_case", false
            )
        )

        if (intent.getBooleanExtra(
                "key_location_requested_from_home_inside_location_flow", false
            )
        ) {
            MyApplication.getInstance().isLocationRequestedFromHome = true
        }

        init() // Init Views and different methods.
        applyWindowInsets()
        subscribeObservers() // Subscription of viewModel livedatas.
        setupTakeAwayCallback() // callback of cards list
        showConfirmLocationForm() // show form on text fields condition.
        setupOrderForSomeoneElse() // recipient form condition for different cases.
        // Runs once the map is ready. A valid selected address centres the map on it, and an
        // invalid one is located by the view model. The takeaway/dine-in case hides the root and
        // opens the search by simulating a tap on change-location. Otherwise the map centres on
        // the Intent coordinates and may ask for GPS.
        initMap {
            if (viewModel.hasSelectedAddress()) {
                val selectedAddress = viewModel.getSelectedAddress()
                if (selectedAddress != null && selectedAddress.isValidAddress()) {
                    // The address coordinates are stored as strings and parsed here, so a
                    // non-numeric value would throw.
                    moveCamera(
                        viewModel.getSelectedAddress()!!.latitude.toDouble(),
                        viewModel.getSelectedAddress()!!.longitude.toDouble(),
                    )
                } else {
                    viewModel.fetchSelectedAddressLocation()
                }
            } else if (viewModel.isTakeAwayDineInCase()) {
                makeInvisible(binding.rlRoot)
                binding.confirmLocation.changeLocation.callOnClick()
            } else {
                moveCamera(
                    viewModel
                        .getUserLocationDetail()
                        .latitude,
                    viewModel.getUserLocationDetail().longitude,
                )
                if (viewModel.shouldRequestLocationPermissionFirst()) { // If GPS flag is true, request for GPS.
                    requestCurrentLocation()
                }
            }
            // A cached style in preferences is applied at once. Otherwise it is fetched, and
            // mapStyleObserver applies it when it arrives.
            try {
                val mapStyleJson: CharSequence? =
                    PrefStore
                        .getInstance()
                        .getString(
                            "pref_dynamic_map_json",
                            "",
                        )
                if (!mapStyleJson.isNullOrEmpty()) {
                    applyMapStyle()
                } else {
                    viewModel.fetchMapStyle()
                }
            } catch (e: java.lang.Exception) {
                DominosLog.logError(
                    TAG,
                    e.message,
                )
            }
        }
    }

    /**
     * Registers this activity as the click listener of every tappable view, then sets the initial
     * coach-mark state from the flow flags.
     */
    private fun init() {
        binding.form.addressTagLayout.setScreenName(screenName)
        Util.setOnClickListeners(
            this,
            binding.backBtn,
            binding.ivBack,
            binding.fabCurrentLocation,
            binding.currentLocationCard,
            binding.confirmLocation.changeLocation,
            binding.form.addressSummary.summaryTitle,
            binding.tvConfirmBtn,
            binding.form.saveButton,
            binding.form.cancelButton,
            binding.noLocationContainer,
            binding.noLocationErrorMessageContainer,
            binding.searchCard,
        )
        binding.applyStoredCreditCoachMark(
            viewModel.isSaveAddressFlow(),
            viewModel.shouldShowBottomSheet(),
        )
    }

    /**
     * Inflates the layout and sets it as content. It must run before anything touches binding.
     */
    private fun bindViews() {
        binding =
            ActivityFindStoreMapBinding
                .inflate(
                    LayoutInflater.from(this),
                )
        setContentView(
            binding
                .root,
        )
    }

    /**
     * The order-for-someone-else toggle is hidden when the base config is missing or asks to hide
     * it. It is shown only when a config exists with that flag false.
     */
    private fun setupOrderForSomeoneElse() {
        binding.form.run {
            saveButton.isEnabled = true
            inputLayoutName.hint = getString(R.string.hint_name)
        }
        binding.setupAddressForm()

        val baseConfigResponse: BaseConfigResponse? =
            Util.getBaseConfig(this)

        if (baseConfigResponse?.hideOrderForSomeOneElse ?: true) {
            hide(binding.form.orderForSomeoneElseText)
            hide(binding.form.orderSomeoneElseToggle)
        } else {
            show(binding.form.orderForSomeoneElseText)
            show(binding.form.orderSomeoneElseToggle)
        }
        binding.applyAddressFormStyle()
    }

    /**
     * Shows or hides the recipient block and records the choice in the view model. Checking it
     * focuses the recipient number with the keyboard. The form is then revalidated, because the
     * recipient fields now count.
     */
    private fun setOrderForSomeoneElseVisibility(isChecked: Boolean) {
        showIf(binding.form.recipientInfoLl, isChecked)
        viewModel.setRecipientEnabled(isChecked)
        if (isChecked) {
            binding.form.etRecipientNumber.requestFocusWithKeyboard(this)
            binding.form.orderForSomeoneElseText.setTextColor(ContextCompat.getColor(this, R.color.charcoal_grey))
        } else {
            binding.form.orderForSomeoneElseText.setTextColor(ContextCompat.getColor(this, R.color.dom_slate_grey_text))
        }
        saveFormFields()
        EventBuilder
            .newEvent("order_for_someone_else_interaction")
            .setCategory(screenName)
            .setAction("Ordering For Someone Else")
            .setScreenName(screenName)
            .setLabel(if (isChecked) "Selected" else "Unselected")
            .send()
        JFlEvents
            .getInstance()
            .getGeneralEvents()
            .setEventCategory(screenName)
            .setEventAction("Ordering For Someone Else")
            .setScreenName(screenName)
            .setEventLabel(if (isChecked) "Selected" else "Unselected")
            .sendEvent("order_for_someone_else_interaction")
    }

    /**
     * Used by requestCurrentLocation when no location can be obtained, so the caller gets
     * request_code 10.
     */
    private fun finishWithCode10Action() {
        val intent = Intent()
        intent.putExtra("request_code", 10)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Used after a successful login from the form, so the caller gets request_code 11.
     */
    private fun finishWithCode11() {
        val intent = Intent()
        intent.putExtra("request_code", 11)
        setResult(RESULT_OK, intent)
        finish()
    }
}
