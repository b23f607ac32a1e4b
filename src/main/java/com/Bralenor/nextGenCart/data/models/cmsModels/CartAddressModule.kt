package com.Bralenor.nextGenCart.data.models.cmsModels

/** The delivery address or pick-up store the order goes to, with its time and delivery guarantee. */
class CartAddressModule : Module() {
    var addressTag: String? = null
    var address: String? = null
    var storeName: String? = null
    var storeAddress: String? = null
    var orderFulfilmentTime: String? = null
    var displayETA: String? = null
    /** "" when the order is for now. */
    var advanceDateTime: String = ""
    var serviceGuaranteeEnable: Boolean = false
    var isServiceGuaranteeFoundOnce: Boolean = false
    var deliveryGuaranteeTimeEnabledOnceSavedTime: String? = null
    var isAtNewLocation: Boolean = false
    var locationPermissionGranted: Boolean = false
    var timeServiceEvent: String = ""
    var sgEventCode: String? = null
    var sgEventDisplayMessage: String? = null
    var sgApiCallCompleted: Boolean = false
    var minTimeDelivery: Double? = null
    var maxTimeDelivery: Double? = null
    var minTimeCooking: Double? = null
    var maxTimeCooking: Double? = null
    var timeServiceGuaranteeAmount: Double? = null
    var selectedAddressObject: com.Bralenor.models.MyAddress? = null
}
