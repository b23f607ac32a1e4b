/*
 * Gets the device's current location, turns coordinates into address labels, and loads pickup
 * stores, stores for a city, curbside station details and the city list through the network use
 * case. Location and address lookups each return a new LiveData per call, tagged with a status
 * string. The network calls run on the IO dispatcher and report through SingleLiveEvent fields,
 * posting loadingEvent true before the request and false once it returns. The location path shares
 * handler and timeoutRunnable: granting permission shows the loader and arms a 3000 ms timeout,
 * which a location result cancels.
 */
package com.Bralenor.activity.location.presentation.viewmodel

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.Bralenor.Constants
import com.Bralenor.Controllers.AddressLookupController
import com.Bralenor.MyApplication
import com.Bralenor.activity.location.data.CurbsideStoreData
import com.Bralenor.activity.location.domain.usecase.PickUpLocationNetworkUseCase
import com.Bralenor.interfaces.LocationListener
import com.Bralenor.models.BaseCityResponse
import com.Bralenor.models.BasePickUpStoreResponse
import com.Bralenor.models.CurrentLocationResponseModel
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.LocationUpdateModel
import com.Bralenor.models.PickUpStoreResponse
import com.Bralenor.models.autosuggestsearch.GooglePlaceItem
import com.Bralenor.repository.PickUpLocationListRepository
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.LocationUtil
import com.Bralenor.utils.Logger
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.Util
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Context is used only to build an AddressLookupController for each address lookup, while location
 * requests use the application context from MyApplication.
 */
class PickUpLocationCommonViewModel(
    private val pickUpLocationNetworkUseCase: PickUpLocationNetworkUseCase,
    private val context: Context
) : NetworkingBaseViewModel() {

    companion object {
        /**
         * Log tag passed to Logger.logException whenever response handling throws.
         */
        val TAG: String = PickUpLocationCommonViewModel::class.java.simpleName
    }

    /**
     * Handed to LocationUtil.requestLocation on each location request; the timeout sets it back to
     * null.
     */
    var locationManager: LocationManager? = null
    /**
     * Non-null only from a permission grant until the first location result or the timeout, so it
     * marks that a timeout is pending.
     */
    private var handler: android.os.Handler? = null

    private var repository: PickUpLocationListRepository = PickUpLocationListRepository()
    /**
     * Every event below is written with postValue from IO coroutines, so the UI observes it on the
     * main thread, once per post.
     */
    val storeListErrorEvent = SingleLiveEvent<ErrorResponseModel>()
    val curbsideErrorEvent = SingleLiveEvent<ErrorResponseModel>()
    val pickUpStoreEvent = SingleLiveEvent<PickUpStoreResponse?>()
    val cityErrorEvent = SingleLiveEvent<ErrorResponseModel>()
    val storeListEvent = SingleLiveEvent<BasePickUpStoreResponse?>()
    val curbsideStoreEvent = SingleLiveEvent<CurbsideStoreData>()
    val storeListCityWiseEvent = SingleLiveEvent<BasePickUpStoreResponse?>()
    val cityListEvent = SingleLiveEvent<BaseCityResponse?>()
    /**
     * Each fetch posts true before its request and false after it; fetchStoresByCity also posts
     * false when it stops early on an empty URL.
     */
    val loadingEvent = SingleLiveEvent<Boolean>()
    val curbsideMessageEvent = SingleLiveEvent<String>()
    val noNetworkEvent = SingleLiveEvent<Boolean>()
    val storeListFetchedEvent = SingleLiveEvent<Boolean>()
    val cityFailureEvent = SingleLiveEvent<Boolean>()

    /**
     * Results are told apart by status: "location_found" carries latitude and longitude, while
     * "location_permission_request" and "popup_for_provider_dissabled" carry no coordinates.
     * Callbacks write with data.value, which LiveData allows only on the main thread.
     */
    fun getCurrentLocation(): LiveData<CurrentLocationResponseModel> =
        MutableLiveData<CurrentLocationResponseModel>().also { data ->

            LocationUtil.requestLocation(3, locationManager,
                MyApplication.getAppContext(),
                object : LocationListener {

                    override fun onLocationCallBackResult(
                        locationResult: LocationResult?,
                        type: Int
                    ) {

                        // Hides the loader shown in onPermissionGranted.
                        DialogUtil.hideLoader()

                        // Cancels the pending timeout so it cannot hide the loader or clear
                        // locationManager after a location has already arrived.
                        handler?.let {
                            timeoutRunnable?.let { runnable ->
                                it.removeCallbacks(runnable)
                                handler = null
                            }
                        }

                        // A null result or missing last location leaves the LiveData without a
                        // value; only the loader is hidden.
                        locationResult?.lastLocation?.let { location ->

                            val model = CurrentLocationResponseModel().apply {
                                status = "location_found"
                                latitude = location.latitude
                                longitude = location.longitude
                            }

                            data.value = model
                        }
                    }

                    override fun onPermissionGranted(type: Int) {
                        // The loader is shown only after permission is granted, so the denied and
                        // provider-disabled paths never need to hide it.
                        DialogUtil.showLoader(MyApplication.getAppContext(), false)

                        // Handler() binds to the calling thread's Looper; the timeout then runs
                        // 3000 ms later unless a location result removes it first.
                        handler = Handler()
                        handler!!.postDelayed(timeoutRunnable!!, 3000)
                    }

                    override fun onPermissionDenied(type: Int) {
                        // No loader is shown on this path, so the status alone tells the observer
                        // to ask for permission.
                        val model = CurrentLocationResponseModel()
                        model.status = "location_permission_request"
                        data.value = model

                    }
                    override fun onProviderDisabled(type: Int) {

                        // The observer uses this status to prompt the user to turn on the location
                        // provider.
                        val model = CurrentLocationResponseModel()
                        model.status = "popup_for_provider_dissabled"
                        data.value = model

                    }
                    override fun onLastLocationUpdate(location: Location?) {
                        // A null location hides the loader but posts nothing.
                        DialogUtil.hideLoader()

                        if (location != null) {
                            val model = CurrentLocationResponseModel().apply {
                                status = "location_found"
                                latitude = location.latitude
                                longitude = location.longitude
                            }

                            data.value = model

                        }
                    }

                    // GPS status changes are ignored.
                    override fun gpsStatus(boolean: Boolean) {


                    }
                })
        }

    // Hides the loader and drops the location manager when no location arrives in time.
    var timeoutRunnable: Runnable? = object : Runnable {
        // Removing itself is harmless if it has already run; clearing handler keeps the location
        // callback from trying to cancel it again.
        override fun run() {
            handler?.let {
                it.removeCallbacks(this)
                handler = null
            }
            DialogUtil.hideLoader()
            locationManager?.let {
                locationManager = null
            }
        }
    }
        /**
         * Only this class can replace the runnable, so the handler path always has the same
         * instance to post and remove.
         */
        private set

    /**
     * Each call gets its own LiveData and controller, so concurrent lookups never write into each
     * other's results.
     */
    fun resolveAddress(lat: Double, lon: Double, googlePlace: GooglePlaceItem?): LiveData<LocationUpdateModel> {

        val data = MutableLiveData<LocationUpdateModel>()

        val controller = AddressLookupController(context)

        controller.lookupAddress(googlePlace, lat, lon, LocationUpdateListener(data))

        return data
    }
    /**
     * For dineIn with latitude 12.5 and longitude 77.6 the URL is storesV3Url +
     * "?orderDeliveryType=DINEIN&latitude=12.5&longitude=77.6"; otherwise the type is P%2CCURB,
     * which is "P,CURB" with the comma URL-encoded.
     */
    fun fetchPickUpStores(
        currentLocationmodel: CurrentLocationResponseModel?,
        dineIn: Boolean,
        isOrderDineType: Boolean
    ){

        // Posted before the URL is built, so the loader shows even while the request is still
        // being prepared.
        loadingEvent.postValue(true)

        var requestURl = ""

        if (dineIn) {
            requestURl = Constants.storesV3Url + "?orderDeliveryType=DINEIN&latitude=" + currentLocationmodel!!.latitude + "&longitude=" + currentLocationmodel.longitude
        }
        else {
            requestURl = Constants.storesV3Url + "?orderDeliveryType=P%2CCURB&latitude=" + currentLocationmodel!!.latitude + "&longitude=" + currentLocationmodel.longitude
        }

        viewModelScope.launch(Dispatchers.IO)  {

            // Request headers come from Util.getHeaders(null, false), unlike the other fetches,
            // which build an api_key map themselves.
            val response: ApiResponse<*>? = pickUpLocationNetworkUseCase.getPickUpStoreList(Util.getHeaders(null, false), requestURl)

            // Both events are posted whatever the response is, including null, so observers can
            // always end their loading state.
            loadingEvent.postValue(false)

            storeListFetchedEvent.postValue(true)

            // A null response posts nothing beyond the two events above.
            if (response != null) {

                try {

                    when (response.status) {

                        ResponseStatus.SUCCESS -> {

                            // A body of another type makes this cast throw; the catch below turns
                            // that into storeListErrorEvent(null).
                            val apiResponse =
                                response.data as BasePickUpStoreResponse?

                            if (apiResponse != null) {

                                // A successful call can still carry a server error model in its
                                // body; that model is forwarded to the error event instead of the
                                // list.
                                if (apiResponse.errorResponseModel == null) {

                                        storeListEvent.postValue(apiResponse)



                                } else {

                                    storeListErrorEvent.postValue(
                                        apiResponse.errorResponseModel
                                        )
                                }

                            } else if (isOrderDineType){

                                // A missing body counts as an error only for dine-type orders;
                                // otherwise no further event is posted.
                                storeListErrorEvent.postValue(null)
                            }
                        }

                        ResponseStatus.FAILURE -> {
                            storeListErrorEvent.postValue(null)
                        }

                        // Unlike the other fetches, a lost network goes to storeListErrorEvent
                        // rather than noNetworkEvent.
                        ResponseStatus.NO_NETWORK -> {
                            storeListErrorEvent.postValue(null)
                        }

                        else -> {}
                    }

                } catch (e: Exception) {

                    Logger.logException(TAG, throwable = e)
                    storeListErrorEvent.postValue(null)
                }
            }
        }
    }
    /**
     * The city name is appended to the path as it is, before the query string, which uses the same
     * DINEIN or P%2CCURB choice as fetchPickUpStores.
     */
    fun fetchStoresByCity(dineIn: Boolean, currentLocationModel: CurrentLocationResponseModel?, city: String) {

        loadingEvent.postValue(true)

        viewModelScope.launch(Dispatchers.IO ) {

            var requestURI: String

            try {
                requestURI = if (dineIn) {
                        Constants.storesByCityUrl + city +
                        "?orderDeliveryType=DINEIN&latitude=" +currentLocationModel!!.latitude + "&longitude=" +currentLocationModel.longitude
                } else {
                        Constants.storesByCityUrl + city +
                        "?orderDeliveryType=P%2CCURB&latitude=" +currentLocationModel!!.latitude +"&longitude=" +currentLocationModel.longitude
                }
            } catch (e: Exception) {
                // A null currentLocationModel throws at the !! and is caught here, which leaves an
                // empty URI that triggers the early return below.
                Logger.logException(TAG, throwable = e)
                requestURI = ""
            }

            // A fixed API key plus a flag asking for each store's loyalty program code.
            val headers = mapOf(
                "api_key"       to Constants.API_KEY,
                "getStoreLoyaltyProgramCode" to "true"
            )

            // Ends the request before any network call, turning off the loader and reporting a
            // city failure.
            if (StringUtils.isEmpty(requestURI)) {
                loadingEvent.postValue(false)
                cityFailureEvent.postValue(true)
                return@launch
            }

            val response: ApiResponse<*>? = pickUpLocationNetworkUseCase.getStoreListCityWise(
                headers, requestURI
            )

            loadingEvent.postValue(false)

            if (response != null) {

                try {

                    // Errors from this request are reported on curbsideErrorEvent, while a lost
                    // network goes to noNetworkEvent.
                    when (response.status) {

                        ResponseStatus.SUCCESS -> {

                            val apiResponse =
                                response.data as BasePickUpStoreResponse?

                            if (apiResponse != null) {

                                if (apiResponse.errorResponseModel == null) {

                                    storeListCityWiseEvent.postValue(apiResponse)

                                } else {

                                    curbsideErrorEvent.postValue(
                                        apiResponse.errorResponseModel
                                    )

                                }

                            } else {

                                curbsideErrorEvent.postValue(null)
                            }
                        }

                        ResponseStatus.FAILURE -> {

                            curbsideErrorEvent.postValue(null)
                        }

                        ResponseStatus.NO_NETWORK -> {

                            noNetworkEvent.postValue(true)
                        }

                        else -> {}
                    }

                } catch (e: Exception) {

                    Logger.logException(TAG, throwable = e)
                    curbsideErrorEvent.postValue(null)
                }
            }
        }
    }
    /**
     * storeLat and storeLon are not used in the request; they are copied into CurbsideStoreData so
     * the observer gets them back with the station details.
     */
    fun fetchCurbsideStoreDetails(storeId : String?, stationId : String?, storeLat : Int, storeLon: Int){

        loadingEvent.postValue(true)

        // Posted before the request, so the UI knows a curbside flow has started.
        curbsideMessageEvent.postValue("CURB")

        val headers = mapOf("api_key" to Constants.API_KEY,
            "getStoreLoyaltyProgramCode" to "true"
        )

        // storeId and stationId must be non-null; otherwise the !! throws on the caller's thread
        // after loadingEvent(true) has been posted and before any request.
        val apiUrl = Constants.storeStationUrl
            .replace("{storeId}", storeId!!)
            .replace("{stationId}", stationId!!)

        viewModelScope.launch(Dispatchers.IO) {

            val response: ApiResponse<*>? = pickUpLocationNetworkUseCase.getCurbsideStoreDetails(
                apiUrl, headers
            )

            loadingEvent.postValue(false)

            if (response != null) {

                try {
                    when (response.status) {

                        ResponseStatus.SUCCESS -> {

                            val apiResponse = response.data as PickUpStoreResponse?

                            if (apiResponse != null) {

                                if (apiResponse.errorResponseModel == null) {

                                    // Only a body without an error model becomes curbside data.
                                    curbsideStoreEvent.postValue(
                                        CurbsideStoreData(
                                            apiResponse,
                                            storeLat,
                                            storeLon
                                        )
                                    )
                                } else {
                                    // An embedded server error is delivered as the whole response,
                                    // so the observer reads errorResponseModel from it; null means
                                    // no usable body.
                                    pickUpStoreEvent.postValue(apiResponse)
                                }
                            } else {
                                pickUpStoreEvent.postValue(null)
                            }
                        }

                        ResponseStatus.FAILURE -> {
                            pickUpStoreEvent.postValue(null)
                        }

                        ResponseStatus.NO_NETWORK -> {
                            noNetworkEvent.postValue(true)
                        }

                        else -> {}
                    }
                } catch (e: Exception) {
                    Logger.logException(TAG, throwable = e)
                    pickUpStoreEvent.postValue(null)
                }
            }
        }
    }

    /**
     * Dine-type orders add isDineOrder=true, so for example the query becomes
     * "?delivery_type=P&isDineOrder=true" instead of "?delivery_type=P".
     */
    fun fetchCityList(isOrderDineType: Boolean) {

        loadingEvent.postValue(true)

        var requestURI : String

        viewModelScope.launch(Dispatchers.IO )  {

            if (isOrderDineType) {
                requestURI = Constants.citiesUrl + "?delivery_type=P&isDineOrder=true"
            } else {
               requestURI = Constants.citiesUrl + "?delivery_type=P"
            }

            val headers = mapOf("api_key" to Constants.API_KEY)

            val response: ApiResponse<*>? = pickUpLocationNetworkUseCase.getCityList(
                headers, requestURI
            )

            loadingEvent.postValue(false)

            if (response != null) {

                try {
                    when (response.status) {

                        ResponseStatus.SUCCESS -> {

                            val apiResponse = response.data as BaseCityResponse?

                            if (apiResponse != null) {

                                if (apiResponse.errorResponseModel == null) {

                                    cityListEvent.postValue(apiResponse)

                                } else {

                                    // A server error model found in a successful response goes to
                                    // cityErrorEvent, and a missing body posts null there.
                                    cityErrorEvent.postValue(apiResponse.errorResponseModel)
                                }
                            } else {

                                cityErrorEvent.postValue(null)
                            }
                        }

                        ResponseStatus.FAILURE -> {

                            // Request failures and exceptions both raise cityFailureEvent, which
                            // fetchStoresByCity also uses for an unbuildable URL.
                            cityFailureEvent.postValue(true)
                        }

                        ResponseStatus.NO_NETWORK -> {

                            noNetworkEvent.postValue(true)
                        }

                        else -> {}
                    }

                } catch (e: Exception) {
                    Logger.logException(TAG, throwable = e)
                    cityFailureEvent.postValue(true)
                }
            }
        }
    }

    /**
     * Turns each address-lookup callback into a LocationUpdateModel with a status string and
     * writes it with data.value, so callbacks must arrive on the main thread.
     */
    class LocationUpdateListener(
        private val data: MutableLiveData<LocationUpdateModel>
    ) : AddressLookupController.AddressLookupCallback {

        override fun onLabelUpdated(locationText: String, locality: String) {

            // "update_label" carries text and locality but no coordinates.
            val model = LocationUpdateModel().apply {
                status = "update_label"
                this.locationText = locationText
                this.locality = locality
            }

            data.value = model
        }

        override fun onError() {

            // Lookup failures and missing addresses differ only by status; neither sets any
            // location fields.
            val model = LocationUpdateModel().apply {
                status = "location_error"
            }

            data.value = model
        }

        override fun onAddressNotFound() {

            val model = LocationUpdateModel().apply {
                status = "address_not_found"
            }

            data.value = model
        }

        override fun onLocationLabelUpdated(
            lat: Double,
            lon: Double,
            locationText: String,
            locality: String
        ) {

            // "location_label_update" is the only status that carries coordinates, which lets the
            // observer move its stored position along with the label.
            val model = LocationUpdateModel().apply {
                status = "location_label_update"
                this.lat = lat
                this.lon = lon
                this.locationText = locationText
                this.locality = locality
            }

            data.value = model
        }
    }
}
