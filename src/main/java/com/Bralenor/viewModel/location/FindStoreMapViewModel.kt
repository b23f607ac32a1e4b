package com.Bralenor.viewModel.location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.Bralenor.Constants
import com.Bralenor.MyApplication
import com.Bralenor.Controllers.AddressLookupController
import com.Bralenor.Controllers.LocationController
import com.Bralenor.Controllers.StoreController
import com.Bralenor.activity.location.domain.usecase.PickUpLocationNetworkUseCase
import com.Bralenor.store.StoreManager
import com.Bralenor.models.AddressValidationModel
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.BaseSaveAddressResponse
import com.Bralenor.models.BaseStoreResponse
import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.LocationUpdateModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.PickUpStation
import com.Bralenor.models.StoreResponse
import com.Bralenor.rest.API
import com.Bralenor.rest.ResponseCallback
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util
import com.Bralenor.utils.event.AnalyticsEventBuilder
import com.Bralenor.viewModel.base.SingleLiveEvent
import com.dominos.bd.R
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import prefs.PrefStore
import retrofit2.Response
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The store map (FindStoreMapActivity): for the point under the map it finds the address and the
 * store that delivers there; where none does, the takeaway stores nearest the point (nearest
 * first), one of which can be chosen as the store. In the save-address flow it checks and saves
 * the address form for the point.
 */
class FindStoreMapViewModel : ViewModel() {

    companion object {
        /** Takeaway stores farther than this from the point (km) are not offered. */
        const val NEARBY_STORES_RADIUS_KM = 25
    }

    private val serviceableStore = MutableLiveData<BaseStoreResponse?>()
    private val locationUpdate = MutableLiveData<LocationUpdateModel>()
    private val cameraUpdate = SingleLiveEvent<LocationUpdateModel>()
    private val noStoreEvent = SingleLiveEvent<Void>()
    private val nearbyPickupStation = SingleLiveEvent<PickUpStation>()
    private val nearestPickupStation = SingleLiveEvent<PickUpStation>()
    private val noServiceEvent = SingleLiveEvent<Void>()
    private val selectedStore = SingleLiveEvent<StoreResponse>()
    private val addressValidation = MutableLiveData<AddressValidationModel>()
    private val saveButtonEnabled = MutableLiveData<Boolean>()
    private val savedAddress = SingleLiveEvent<MyAddress>()
    private val updatedAddress = SingleLiveEvent<MyAddress>()
    private val error = SingleLiveEvent<ErrorResponseModel?>()
    private val fetchIpLocationEvent = SingleLiveEvent<Void>()
    private val noInternetEvent = SingleLiveEvent<Void>()
    private val mapStyleEvent = SingleLiveEvent<Void>()
    val loaderCall = SingleLiveEvent<Boolean>()

    private val userLocationDetail = CurrentLocationResponseModel()
    private var baseStoreResponse = BaseStoreResponse()
    private val nearbyStores = ArrayList<PickUpStation>()
    private val pickUpUseCase = PickUpLocationNetworkUseCase()
    /** Counts point lookups, so an answer for a point the map has since left is dropped. */
    private var lookup = 0

    private var fromScreen = ""
    private var actionType = ""
    private var screenName = ""
    private var requestLocationPermissionFirst = false
    private var requireSaveStoreAndAddress = false
    private var forceShowPickupFlow = false
    private var fetchIpLocationAfterBackPress = false
    private var placeId = ""
    private var saveAddressFlow = false
    private var addressFlowActive = false
    private var toolbarTitle: String? = null
    private var selectedAddress: MyAddress? = null
    private var takeAwayDineInCase = false
    private var formWasVisible = false
    private var keyboardOpen = false
    private var recipientEnabled = false
    private var showConfirmLocation = true
    private var selectAddressSheetShown = false
    private var locationSource = ""
    private var latitude = 0.0
    private var longitude = 0.0
    private var locationTitle = ""
    private var locationSubtitle = ""
    private var locationArea = ""

    fun getServiceableStore(): LiveData<BaseStoreResponse?> = serviceableStore
    fun getLocationUpdate(): LiveData<LocationUpdateModel> = locationUpdate
    fun getCameraUpdate(): LiveData<LocationUpdateModel> = cameraUpdate
    fun getNoStoreEvent(): SingleLiveEvent<Void> = noStoreEvent
    fun getNearbyPickupStation(): LiveData<PickUpStation> = nearbyPickupStation
    fun getNearestPickupStation(): LiveData<PickUpStation> = nearestPickupStation
    fun getNoServiceEvent(): LiveData<Void> = noServiceEvent
    fun getSelectedStore(): LiveData<StoreResponse> = selectedStore
    fun getAddressValidation(): LiveData<AddressValidationModel> = addressValidation
    fun getSaveButtonEnabled(): LiveData<Boolean> = saveButtonEnabled
    fun getSavedAddress(): LiveData<MyAddress> = savedAddress
    fun getUpdatedAddress(): LiveData<MyAddress> = updatedAddress
    fun getError(): LiveData<ErrorResponseModel?> = error
    fun getFetchIpLocationEvent(): LiveData<Void> = fetchIpLocationEvent
    fun getNoInternetEvent(): LiveData<Void> = noInternetEvent
    fun getMapStyleEvent(): LiveData<Void> = mapStyleEvent

    // ── What the screen was opened for ─────────────────────────────────────────

    fun setFromScreen(from: String) { fromScreen = from }
    fun getFromScreen(): String = fromScreen
    fun setActionType(type: String) { actionType = type }
    fun getActionType(): String = actionType
    fun setScreenName(name: String) { screenName = name }
    fun setRequestLocationPermissionFirst(request: Boolean) { requestLocationPermissionFirst = request }
    fun shouldRequestLocationPermissionFirst(): Boolean = requestLocationPermissionFirst
    fun setRequireSaveStoreAndAddress(require: Boolean) { requireSaveStoreAndAddress = require }
    fun setForceShowPickupFlow(force: Boolean) { forceShowPickupFlow = force }
    fun setFetchIpLocationAfterBackPress(fetch: Boolean) { fetchIpLocationAfterBackPress = fetch }
    fun shouldFetchIpLocationAfterBackPress(): Boolean = fetchIpLocationAfterBackPress
    fun setPlaceId(id: String) { placeId = id }
    fun getPlaceId(): String = placeId
    fun setSaveAddressFlow(save: Boolean) { saveAddressFlow = save }
    fun isSaveAddressFlow(): Boolean = saveAddressFlow
    fun setAddressFlowActive(active: Boolean) { addressFlowActive = active }
    fun setToolbarTitle(title: String?) { toolbarTitle = title }
    fun setSelectedAddress(address: MyAddress) { selectedAddress = address }
    fun hasSelectedAddress(): Boolean = selectedAddress != null
    fun getSelectedAddress(): MyAddress? = selectedAddress
    fun setTakeAwayDineInCase(case: Boolean) { takeAwayDineInCase = case }
    fun isTakeAwayDineInCase(): Boolean = takeAwayDineInCase
    fun setFormWasVisible(visible: Boolean) { formWasVisible = visible }
    fun wasFormVisible(): Boolean = formWasVisible
    fun setKeyboardOpen(open: Boolean) { keyboardOpen = open }
    fun setRecipientEnabled(enabled: Boolean) { recipientEnabled = enabled }
    fun isRecipientEnabled(): Boolean = recipientEnabled
    fun setShowConfirmLocation(show: Boolean) { showConfirmLocation = show }
    fun setSelectAddressSheetShown(shown: Boolean) { selectAddressSheetShown = shown }

    /** The confirm panel is the screen's bottom sheet unless the saved-address sheet is over it. */
    fun shouldShowBottomSheet(): Boolean = !selectAddressSheetShown

    // ── The point and its texts ────────────────────────────────────────────────

    fun setLocationSource(source: String) { locationSource = source }
    fun setLatitude(lat: Double) { latitude = lat }
    fun setLongitude(lng: Double) { longitude = lng }
    fun setLocationTitle(title: String) { locationTitle = title }
    fun setLocationSubtitle(subtitle: String) { locationSubtitle = subtitle }
    fun setLocationArea(area: String) { locationArea = area }
    fun getUserLocationDetail(): CurrentLocationResponseModel = userLocationDetail
    fun getBaseStoreResponse(): BaseStoreResponse = baseStoreResponse
    fun getNearbyStores(): ArrayList<PickUpStation> = nearbyStores

    /** The takeaway store nearest the point, when the point has them. */
    fun getPickupInfo(): PickUpStation? = nearbyStores.firstOrNull()

    /** How the point was found: "map" (moved there), "gps", else the screen's caller ("home", "cart" …). */
    fun getDiscoverySource(): String = if (StringUtils.isEmpty(locationSource)) fromScreen else locationSource
    fun getLocationType(): String = if (selectedAddress != null) "saved address" else getDiscoverySource()
    fun getLocationName(): String = locationTitle
    fun getAddressSource(): String = if (selectedAddress != null) "saved" else "new"

    /** Whether a store delivers to the point under the map: the store found is for that centre and no form is over it. */
    fun getServiceAreaState(center: LatLng?, formShown: Boolean): Boolean =
        baseStoreResponse.data != null && center != null && !formShown

    fun getStoreLatLng(): LatLng? = baseStoreResponse.data?.let { LatLng(it.latitude, it.longitude) }

    /** The road/area field still holds the text the point's lookup put there. */
    fun isLocationTextUnchanged(text: String): Boolean = text == (locationUpdate.value?.addressLocationField ?: "")

    /** A drag leaves the place searched for: only the point under the map counts now. */
    fun onMapMoveStarted() {
        placeId = ""
    }

    /** The point rounded to the app config's latLonAccuracy decimals, then looked up as fetchAddress does. */
    fun fetchLocationWithAccuracy() {
        val digits = Util.getAppConfig()?.latLonAccuracy ?: return fetchAddress(latitude, longitude)
        fun round(value: Double) = BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toDouble()
        fetchAddress(round(latitude), round(longitude))
    }

    /**
     * Looks up the point: its address (the location texts) and the store delivering there. Found:
     * the store state. Not found: the no-store state, then the takeaway stores nearest the point
     * (in the save-address flow only when the pick-up flow was asked for), or the no-service state
     * when there are none.
     */
    fun fetchAddress(lat: Double, lng: Double) {
        val current = ++lookup
        baseStoreResponse = BaseStoreResponse()
        refreshSaveButtonState()
        // Without an address found, the point keeps the one it had (the caller's location name); a new point is the pinned location.
        val knownAddress = if (lat == userLocationDetail.latitude && lng == userLocationDetail.longitude) userLocationDetail.formattedAddress else null
        userLocationDetail.latitude = lat
        userLocationDetail.longitude = lng
        AddressLookupController(MyApplication.getInstance()).lookupAddress(null, lat, lng, object : AddressLookupController.AddressLookupCallback {
            override fun onLabelUpdated(locationText: String, locality: String) {
                if (current == lookup) showLocation(locationText, locality)
            }

            override fun onLocationLabelUpdated(lat: Double, lon: Double, locationText: String, locality: String) {
                if (current == lookup) showLocation(locationText, locality)
            }

            override fun onAddressNotFound() {
                if (current == lookup) showLocation(knownAddress, null)
            }

            override fun onError() {
                if (current == lookup) showLocation(knownAddress, null)
            }
        })
        StoreController().getNearestStore(lat, lng, object : StoreController.StoreCallback {
            override fun onSuccess(result: Any?) {
                if (current != lookup) return
                val response = result as BaseStoreResponse
                response.data.displayAddress = userLocationDetail.formattedAddress
                response.data.locality = userLocationDetail.locality
                response.updateView = true
                baseStoreResponse = response
                serviceableStore.value = response
                refreshSaveButtonState()
            }

            override fun onError(error: BaseResponseModel?, url: String?, msg: String?) {
                if (current != lookup) return
                baseStoreResponse = BaseStoreResponse()
                nearbyStores.clear()
                refreshSaveButtonState()
                if (error == null && !Util.isNetworkAvailable(MyApplication.getInstance())) {
                    noInternetEvent.value = null
                    return
                }
                noStoreEvent.value = null
                if (saveAddressFlow && !forceShowPickupFlow) noServiceEvent.value = null else fetchNearbyStores(current, lat, lng)
            }
        })
    }

    private fun showLocation(text: String?, locality: String?) {
        val label = if (StringUtils.isEmpty(text)) MyApplication.getInstance().getString(R.string.text_pinned_location) else text!!
        userLocationDetail.formattedAddress = label
        userLocationDetail.locality = locality
        baseStoreResponse.data?.let {
            it.displayAddress = label
            it.locality = locality
        }
        locationUpdate.value = LocationUpdateModel().apply {
            status = "update_label"
            lat = userLocationDetail.latitude
            lon = userLocationDetail.longitude
            displayAddress = label.substringBefore(",")
            formattedAddress = label
            footerAddress = label.substringAfter(", ", "")
            addressLocationField = label
            this.locationText = label
            this.locality = locality
            addressTag = selectedAddress?.customer_address_name
        }
    }

    /** The takeaway stores near the point, nearest first; the nearest is offered. */
    private fun fetchNearbyStores(current: Int, lat: Double, lng: Double) {
        val url = Constants.storesV3Url + "?orderDeliveryType=P%2CCURB&latitude=" + lat + "&longitude=" + lng +
            "&radiusKm=" + NEARBY_STORES_RADIUS_KM
        viewModelScope.launch(Dispatchers.IO) {
            val response = pickUpUseCase.getPickUpStoreList(Util.getHeaders(mapOf("api_key" to Constants.API_KEY), false), url)
            launch(Dispatchers.Main) {
                if (current != lookup) return@launch
                val stores = response.data?.data
                if (response.status != ResponseStatus.SUCCESS || stores.isNullOrEmpty()) {
                    if (response.status == ResponseStatus.NO_NETWORK) noInternetEvent.value = null else noServiceEvent.value = null
                    return@launch
                }
                nearbyStores.clear()
                nearbyStores.addAll(stores)
                if (forceShowPickupFlow) nearestPickupStation.value = stores[0] else nearbyPickupStation.value = stores[0]
            }
        }
    }

    /** The nearest takeaway store becomes the chosen store (its full details from the server). */
    fun proceedWithNearestStore() {
        val station = nearbyStores.firstOrNull() ?: return
        loaderCall.value = true
        val call = API.getApiService(false, false).getStore(Util.getHeaders(null, false), Constants.storeUrl.replace("xxx", station.id))
        call.enqueue(object : ResponseCallback<BaseStoreResponse>(call) {
            override fun onSuccess(response: Response<BaseStoreResponse>) {
                loaderCall.value = false
                val store = response.body()?.data
                if (store != null) selectedStore.value = store else error.value = null
            }

            override fun onError(baseResponseModel: BaseResponseModel?) {
                loaderCall.value = false
                error.value = toError(baseResponseModel)
            }
        })
    }

    /** A saved address without a point cannot be shown on the map: the location-not-found state. */
    fun fetchSelectedAddressLocation() {
        fetchIpLocationEvent.value = null
    }

    /** The app config's map style is kept ("pref_dynamic_map_json") and applied; without one the default style stays. */
    fun fetchMapStyle() {
        val style = Util.getAppConfig()?.dynamicMapJson
        if (!StringUtils.isEmpty(style)) {
            PrefStore.getInstance().putString("pref_dynamic_map_json", style)
            mapStyleEvent.value = null
        }
    }

    // ── The address form ───────────────────────────────────────────────────────

    /** Save is possible once a store delivers to the point. */
    fun refreshSaveButtonState() {
        saveButtonEnabled.value = baseStoreResponse.data != null
    }

    /**
     * Checks the form: house, road/area and name must be filled, the contact must be a mobile
     * number (10 digits or more), and, while ordering for someone else, the recipient's name and
     * number too.
     */
    fun validateForm(
        fromSaveButtonCall: Boolean,
        building: String,
        location: String,
        name: String,
        contact: String,
        recipientName: String,
        recipientNumber: String,
    ) {
        val app = MyApplication.getInstance()
        addressValidation.value = AddressValidationModel().apply {
            this.fromSaveButtonCall = fromSaveButtonCall
            buildingError = if (building.isBlank()) app.getString(R.string.error_enter_building) else null
            locationError = if (location.isBlank()) app.getString(R.string.error_enter_location) else null
            nameError = if (name.isBlank()) app.getString(R.string.error_enter_name) else null
            contactError = if (Util.formatMobileNumber(contact).length < 10) app.getString(R.string.error_enter_contact) else null
            recipientNameError = if (recipientEnabled && recipientName.isBlank()) app.getString(R.string.error_enter_recipient_name) else null
            recipientNumberError = if (recipientEnabled && Util.formatMobileNumber(recipientNumber).length < 10)
                app.getString(R.string.error_enter_recipient_number) else null
            isAllValid = listOf(buildingError, locationError, nameError, contactError, recipientNameError, recipientNumberError).all { it == null }
        }
    }

    /**
     * Saves the address at the point with its store: a signed-in user's on the server (an edited
     * one replaced), then on the device and in the app's saved addresses, as a guest's. When asked, the point and its store also become the
     * current location. An edit ends as the updated address, a new one as the saved address.
     */
    fun saveAddress(
        building: String,
        location: String,
        landmark: String,
        name: String,
        contact: String,
        recipientName: String,
        recipientNumber: String,
        tag: String,
    ) {
        val address = MyAddress().apply {
            address_id = selectedAddress?.address_id
            building_number = building.trim()
            street_name = location.trim()
            latitude = userLocationDetail.latitude.toString()
            longitude = userLocationDetail.longitude.toString()
            formatted_address = userLocationDetail.formattedAddress
            city = baseStoreResponse.data?.city
            city_region = baseStoreResponse.data?.region
            storeCode = baseStoreResponse.data?.id
            customer_address_name = tag
            discovery_source = getDiscoverySource()
            if (recipientEnabled) {
                recipient_name = recipientName.trim()
                recipient_number = recipientNumber.trim()
            }
        }
        if (landmark.isNotBlank()) address.landmark = landmark.trim()
        val app = MyApplication.getInstance()
        PrefsUtil.putString(app, "pref_first_name", name.trim())
        PrefsUtil.putString(app, "pref_user_mobile", contact)
        if (!PrefsUtil.getBoolean(app, "is_login", false)) {
            if (address.address_id == null) address.address_id = System.currentTimeMillis().toString()
            saved(address)
            return
        }
        loaderCall.value = true
        val api = API.getApiService(false, false)
        val call = if (address.address_id != null) api.updateAddress(address, Util.getHeaders(null, true), Constants.addressCollectionUrl)
        else api.saveAddress(address, Util.getHeaders(null, true), Constants.addressCollectionUrl)
        call.enqueue(object : ResponseCallback<BaseSaveAddressResponse>(call) {
            override fun onSuccess(response: Response<BaseSaveAddressResponse>) {
                loaderCall.value = false
                val savedOne = response.body()?.data?.firstOrNull()
                if (savedOne != null) saved(savedOne) else error.value = toError(response.body())
            }

            override fun onError(baseResponseModel: BaseResponseModel?) {
                loaderCall.value = false
                error.value = toError(baseResponseModel)
            }
        })
    }

    private fun saved(address: MyAddress) {
        StoreManager(MyApplication.getInstance()).saveAddress(address, !PrefsUtil.getBoolean(MyApplication.getInstance(), "is_login", false))
        if (requireSaveStoreAndAddress) {
            LocationController().saveSelectedLocation(
                baseStoreResponse, userLocationDetail.latitude, userLocationDetail.longitude, getDiscoverySource(), false, true,
            )
            PrefsUtil.putString(MyApplication.getInstance(), "address_id", address.address_id)
            PrefsUtil.putString(MyApplication.getInstance(), "customer_address_name", address.customer_address_name)
        }
        if (actionType.equals("edit_address_action", true)) updatedAddress.value = address else savedAddress.value = address
    }

    private fun toError(model: BaseResponseModel?): ErrorResponseModel? = model?.let {
        ErrorResponseModel().apply {
            displayMsg = it.displayMsg
            header = it.header
        }
    }

    // ── Events ─────────────────────────────────────────────────────────────────

    private fun track(action: String, label: String? = null) {
        AnalyticsEventBuilder.create("add_edit_address_interaction").setCategory(screenName).setAction(action)
            .setLabel(label).setScreenName(screenName).send()
    }

    fun trackPhysicalBack() = track("Back", "Physical Back")
    fun trackAppBack() = track("Back", "App Back")
    fun trackBuildingEdited() = track("Building Text", "Edited Manually")
    fun trackNameEdited() = track("Name Text", "Edited Manually")
    fun trackLandmarkEdited() = track("Landmark Text", "Edited Manually")
    fun trackContactEdited() = track("Contact Text", "Edited Manually")
    fun trackRecipientNameEdited() = track("Recipient Name Text", "Edited Manually")
    fun trackRecipientNumberEdited() = track("Recipient Number Text", "Edited Manually")
    fun trackStoreListSelection(label: String) = track("Near by Stores", label)

    /** firstPress: the press that only warns; clickType: "physical back" or "app back". */
    fun sendBackPressEvent(firstPress: Boolean, clickType: String) = track(if (firstPress) "Back Once" else "Exit", clickType)

    fun sendToastEvent(message: String) = track("Toast", message)
}
