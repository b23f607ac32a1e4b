package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import com.Bralenor.Controllers.AddressController
import com.Bralenor.models.MyAddress
import com.Bralenor.utils.DominosLog

/** Hears the tracking screen's address change: logs whether the address was kept. */
class AddressUpdateCallback : AddressController.AddressUpdateListener {
    override fun onAddressUpdated(address: MyAddress, updated: Boolean) {
        DominosLog.log(NextGenOrderTrackingViewModel.TAG, "address ${address.address_id} updated: $updated")
    }
}
