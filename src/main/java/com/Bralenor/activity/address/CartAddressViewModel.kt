/*
 * Drives the cart's address picker through one-shot events and one LiveData list. init checks the
 * network, then asks AddressLoader for addresses, and either callback path ends in show, which
 * turns an empty list into the no-address state and a non-empty one into savedAddresses. The
 * screen reports the user's pick through selectAddress, and finish then asks StoreController for
 * the nearest store to that point, emitting addressSelected on success. finish does nothing until
 * selectAddress has been called with a non-null address.
 */
package com.Bralenor.activity.address

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.Bralenor.Controllers.StoreController
import com.Bralenor.MyApplication
import com.Bralenor.callbacks.AddressCallback
import com.Bralenor.loaders.AddressLoader
import com.Bralenor.models.BaseAddressResponse
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.MyAddress
import com.Bralenor.utils.Util
import com.Bralenor.viewModel.base.SingleLiveEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The cart's saved-address list (AddressListCartActivity): loads the user's saved addresses (a
 * signed-in user's from the server, a guest's from the device), keeps the one chosen, and on
 * confirm hands it back only when a store delivers to it.
 */
class CartAddressViewModel : ViewModel() {

    private val _savedAddresses = MutableLiveData<ArrayList<MyAddress>>()
    val savedAddresses: LiveData<ArrayList<MyAddress>> = _savedAddresses
    val showProgress = SingleLiveEvent<Boolean>()
    val showNoInternet = SingleLiveEvent<Void>()
    val showNoAddressState = SingleLiveEvent<Void>()
    val showError = SingleLiveEvent<ErrorResponseModel?>()
    val showStoreNotAvailable = SingleLiveEvent<Void>()
    val addressSelected = SingleLiveEvent<MyAddress>()

    private var selectedAddress: MyAddress? = null

    fun init() {
        if (!Util.isNetworkAvailable(MyApplication.getInstance())) {
            // Without a network nothing is requested and progress is never shown.
            showNoInternet.value = null
            return
        }
        showProgress.value = true
        AddressLoader.loadAddresses(MyApplication.getInstance(), object : AddressCallback {
            override fun onAddressResponse(response: Any?) {
                showProgress.value = false
                // A null body, or a status of "error" in any letter case, becomes an error event;
                // for a null body toError gives null, so observers receive a null error.
                val body = response as BaseAddressResponse?
                if (body == null || "error".equals(body.status, true)) {
                    showError.value = toError(body)
                } else {
                    // Null data is treated as an empty list, so it ends in the no-address state.
                    show(body.data ?: ArrayList())
                }
            }

            override fun onAddressesReceived(addresses: CopyOnWriteArrayList<MyAddress>) {
                showProgress.value = false
                // Copied into an ArrayList to match the LiveData's type.
                show(ArrayList(addresses))
            }
        }, true)
    }

    private fun show(addresses: ArrayList<MyAddress>) {
        // An empty result leaves savedAddresses at whatever it last held.
        if (addresses.isEmpty()) {
            showNoAddressState.value = null
        } else {
            _savedAddresses.value = addresses
        }
    }

    fun selectAddress(address: MyAddress?) {
        selectedAddress = address
    }

    /** Confirms the chosen address: it is handed back when a store delivers to its point, else the store-not-available state. */
    fun finish() {
        val address = selectedAddress ?: return
        // Coordinates are stored as strings; a missing or non-numeric one such as "n/a" gives null
        // and the store-not-available state without any request.
        val lat = address.latitude?.toDoubleOrNull()
        val lng = address.longitude?.toDoubleOrNull()
        if (lat == null || lng == null) {
            showStoreNotAvailable.value = null
            return
        }
        showProgress.value = true
        StoreController().getNearestStore(lat, lng, object : StoreController.StoreCallback {
            // The store found is not inspected; any success confirms the address.
            override fun onSuccess(result: Any?) {
                showProgress.value = false
                addressSelected.value = address
            }

            override fun onError(error: BaseResponseModel?, url: String?, msg: String?) {
                showProgress.value = false
                // An error with a body means no store delivers there; without one it is a generic
                // failure, sent as a null error.
                if (error != null) showStoreNotAvailable.value = null else showError.value = null
            }
        })
    }

    private fun toError(body: BaseResponseModel?): ErrorResponseModel? = body?.let {
        ErrorResponseModel().apply {
            displayMsg = it.displayMsg
            header = it.header
        }
    }
}
