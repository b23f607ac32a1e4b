@file:JvmName("NexGenSubmitOrderUtilKt")

package com.Bralenor.paymentnexgen.paymentmanager

import android.content.Context
import com.Bralenor.models.BaseConfigResponse
import com.Bralenor.models.ConfirmOrderModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.payment.UnifiedInitiateModel
import com.Bralenor.utils.PrefsUtil
import java.net.URLEncoder

/** The redirect's form fields, URL-encoded for the web view to post ("a=1&b=2"); null without a form. */
fun getEncodedFormData(action: UnifiedInitiateModel.Action?): String? {
    val params = action?.params ?: return null
    if (params.isEmpty()) return null
    return params.entries.joinToString("&") { (key, value) ->
        URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value ?: "", "UTF-8")
    }
}

/** How many digits the OTP to submit has (6 when the action does not say). */
fun getValidationLength(action: UnifiedInitiateModel.Action?): Int {
    val length = action?.otpLength ?: 0
    return if (length > 0) length else 6
}

// order submission (NexGenSubmitOrderUtil's helpers)

/** Whether the gateway keeps the card typed in: "true" or "false". */
fun getStoreInstrumentValue(isSaveCard: Boolean): String = if (isSaveCard) "true" else "false"

/** A train delivery's address: the place the app last set for the order (city, area, coordinates). */
fun setMyAddressForIrctc(address: MyAddress): MyAddress {
    val context = com.Bralenor.MyApplication.getInstance()
    address.city = PrefsUtil.getString(context, "city", "")
    address.city_region = PrefsUtil.getString(context, "locality", "")
    val lat = PrefsUtil.getDouble(context, "lat", 0.0)
    val lng = PrefsUtil.getDouble(context, "long", 0.0)
    if (lat != 0.0 || lng != 0.0) {
        address.latitude = lat.toString()
        address.longitude = lng.toString()
    }
    return address
}

/** Coordinates as the order headers send them. */
class FinalLocation(val lat: String?, val lng: String?)

/** The address's coordinates; without them the user's own (none when those are 0, 0). */
fun getFinalLocation(address: MyAddress?, context: Context, userLatitude: Double, userLongitude: Double): FinalLocation {
    if (!address?.latitude.isNullOrEmpty() && !address?.longitude.isNullOrEmpty()) return FinalLocation(address!!.latitude, address.longitude)
    if (userLatitude == 0.0 && userLongitude == 0.0) return FinalLocation(null, null)
    return FinalLocation(userLatitude.toString(), userLongitude.toString())
}

/** The config's isShowMyAddresses as a header value. */
fun getIsShowMyAddressValueForHeaders(config: BaseConfigResponse?): String = if (config?.isShowMyAddresses == true) "true" else "false"

/** The confirmed order's cart says the user is enrolled in the loyalty programme. */
fun isUserLoyaltyEnrolled(confirmOrder: ConfirmOrderModel): Boolean =
    "ENROLLED".equals(confirmOrder.cartResponse?.userLoyaltyEnrollmentStatus, ignoreCase = true)
