/*
 * Builds the request pieces for placing an order and updates local state once an order is
 * confirmed. Payment helpers shape card data and payment ids on a PaymentWebResponse, build JSON
 * bodies for cash and e-voucher payments, and render an HTML form that posts itself to the
 * response's transaction URL. Header builders combine NexGenPaymentParam with stored preferences
 * into the maps used for validate and submit calls. After confirmation,
 * updatePreferenceDetailsAndSendEvents writes user, store and address data to preferences and the
 * saved-address table and fires loyalty events. The two EDV mix-match fields are filled
 * asynchronously when an instance is constructed.
 */
package com.Bralenor.paymentnexgen.paymentmanager

import android.content.Context
import android.text.TextUtils
import com.Bralenor.Constants
import com.Bralenor.MyApplication
import com.Bralenor.ab.VwoImplementation
import com.Bralenor.analytics.JFlEvents
import com.Bralenor.database.SavedAddressORM
import com.Bralenor.localstorage.AppStorage
import com.Bralenor.models.BaseConfigResponse
import com.Bralenor.models.ConfirmOrderModel
import com.Bralenor.models.MyAddress
import com.Bralenor.models.SubmitOrderModel
import com.Bralenor.models.UserDetail
import com.Bralenor.models.payment.Cards
import com.Bralenor.models.payment.PaymentWebResponse
import com.Bralenor.paymentnexgen.data.NexGenPaymentParam
import com.Bralenor.paymentnexgen.util.getCartId
import com.Bralenor.paymentnexgen.util.getFinalPriceForSubmit
import com.Bralenor.paymentnexgen.util.hasInvalidCoupon
import com.Bralenor.utils.LogcatLogger
import prefs.PrefStore
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.PrefsUtil as PrefReader
import com.Bralenor.utils.Util
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.event.AnalyticsEventBuilder as EventTracker
import com.Bralenor.utils.extension.BooleanUtils as BooleanExtensions
import com.Bralenor.utils.extension.CartExtensions
import com.Bralenor.utils.extension.NullSafeStrings
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NexGenSubmitOrderUtil{

    /**
     * Stays null until the coroutine started in init finishes, so code reading it right after
     * construction can still see null.
     */
    var edvMixMatchData : String? = null
    var edvMixMatchPrice: String? = null

    init {
        // Loads both values on Dispatchers.Default, then assigns them on Dispatchers.Main so the
        // fields are only written from the main thread. Nothing cancels this scope, so the job
        // runs to completion whether or not the instance is still in use.
        val coRoutineScope = CoroutineScope(Dispatchers.Default)
        coRoutineScope.launch {
            val tempMixMatchData = Util.getEdvMixMatchData()
            val tempMixMatchPrice = Util.getEdvMixMatchPrice()

            withContext(Dispatchers.Main) {
                edvMixMatchPrice = tempMixMatchPrice
                edvMixMatchData = tempMixMatchData
            }
        }

    }

    /**
     * Overwrites the response's payuPayload fields in place. Each value is trimmed, and the number
     * also loses inner spaces, so "1234 5678 " becomes "12345678". A null card sets all five
     * fields to null.
     */
    fun setCardPayUPayload(initiateOrderPaymentResponse: PaymentWebResponse, card: Cards?) {
        initiateOrderPaymentResponse.payuPayload.cardNumber = card?.cardNumber?.trim()?.replace(" ", "")
        initiateOrderPaymentResponse.payuPayload.cardName = card?.cardName?.trim()
        initiateOrderPaymentResponse.payuPayload.cvv = card?.cvv?.trim()
        initiateOrderPaymentResponse.payuPayload.expiryMonth = card?.month?.trim()
        initiateOrderPaymentResponse.payuPayload.expiryYear = card?.year?.trim()
    }

    /**
     * Maps the response's paymentId to the code used in payuPayload. For example, "cc_dc" gives
     * "CC" and "upi_wallet" gives "upi". An unknown id, or a null or empty one, falls back to
     * payuPayload.pg.
     */
    fun getPayUPaymentId(initiateOrderPaymentResponse: PaymentWebResponse): String {
        return when {
            NullSafeStrings.isNotNullOrEmpty(initiateOrderPaymentResponse.paymentId) -> when (initiateOrderPaymentResponse.paymentId) {
                "cash_card" -> {
                    "cashcard"
                }

                "nb" -> {
                    "NB"
                }

                "payu_money" -> {
                    "PAYU_MONEY"
                }

                "upi_wallet" -> {
                    "upi"
                }

                "emi" -> {
                    "EMI"
                }

                "cc_dc" -> {
                    "CC"
                }

                else -> {
                    initiateOrderPaymentResponse.payuPayload.pg
                }
            }

            else -> {
                initiateOrderPaymentResponse.payuPayload.pg
            }
        }
    }

    /**
     * Builds the body for a cash payment. secondaryPaymentId is added only when
     * isRedeemDominoWallet is true and the id is non-empty. A non-empty OTP is nested under
     * instrumentDetails.codOTP. For example, OTP "4321" with the flag false yields
     * primaryPaymentId plus instrumentDetails holding codOTP "4321", and no secondaryPaymentId.
     */
    fun getCodPayload(paymentId: String?, otp: String?, isRedeemDominoWallet:Boolean = false,secondaryPaymentId:String?): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("primaryPaymentId", NullSafeStrings.safeString(paymentId))

        if (isRedeemDominoWallet && NullSafeStrings.isNotNullOrEmpty(secondaryPaymentId)){
            jsonObject.addProperty("secondaryPaymentId", NullSafeStrings.safeString(secondaryPaymentId))
        }
        if (NullSafeStrings.isNotNullOrEmpty(otp)) {
            val instrumentObject = JsonObject()
            instrumentObject.addProperty("codOTP", otp)
            jsonObject.add("instrumentDetails", instrumentObject)
        }
        return jsonObject
    }

    /**
     * Unlike the cash body, secondaryPaymentId here is always the fixed "CASH". instrumentDetails
     * is always added, even when the code or the pin is null.
     */
    fun getEVoucherPayload(paymentId: String?, eVoucherCode: String?, eVoucherPin: String?): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("primaryPaymentId", NullSafeStrings.safeString(paymentId))
        jsonObject.addProperty("secondaryPaymentId", "CASH")
        val instrumentObject = JsonObject()
        instrumentObject.addProperty("evoucherCode", eVoucherCode)
        instrumentObject.addProperty("evoucherPin", eVoucherPin)
        jsonObject.add("instrumentDetails", instrumentObject)
        return jsonObject
    }

    /**
     * Builds an auto-submitting HTML form that posts the payment payload to the transaction URL.
     */
    fun getInitiateHtml(orderPaymentResponse: PaymentWebResponse, card: Cards?): String {
        val sb = StringBuilder()
        sb.append("<html><head><title>Merchant Check Out Page</title></head><body><center><h1>Please do not refresh this page...</h1></center>")
        sb.append("\n")
        // The URL and every field value are HTML-encoded because they sit inside single-quoted
        // attributes. htmlEncode also turns ' into &#39;, so a value cannot end the attribute
        // early.
        sb.append(String.format("<form method='post' action='%s' name='frmTransaction' id='frmTransaction' >", escapeHtml(orderPaymentResponse.processTransactionURL)))
        sb.append("\n")
        sb.append("<table border='1'><tbody>")

        // Each entry of paytmPayload becomes one hidden input, in the map's iteration order.
        for ((key, value) in orderPaymentResponse.paytmPayload.entries) {
            sb.append("\n")
            sb.append(
                String.format(
                    "<input name='%s' type='hidden' value='%s' />",

                    escapeHtml(key), escapeHtml(value)
                )
            )
        }
        // Card inputs are appended only when a card is passed; without one the form carries only
        // the payload entries.
        card?.let { cardData ->

            val cardInfo = if (NullSafeStrings.isNotNullOrEmpty(cardData.cardId)) {

                "${cardData.cardId}||${cardData.cvv}|"
            } else {
                "|${cardData.cardNumber?.replace(" ", "")}|${cardData.cvv}|${cardData.month}${cardData.year}"
            }
            sb.append("\n")
            sb.append(
                String.format(
                    "<input name='%s' type='hidden' value='%s' />",
                    "cardInfo",
                    escapeHtml(cardInfo)
                )
            )
            sb.append("\n")
            sb.append(
                String.format(
                    "<input name='%s' type='hidden' value='%s' />",
                    "storeInstrument",
                    getStoreInstrumentValue(cardData.isSaveCard)
                )
            )

        }
        // The script comes after every input, so document.frmTransaction already exists when it
        // runs, and the form posts as soon as the page loads.
        sb.append("\n").append("</tbody></table>").append("\n")
            .append("<script type='text/javascript'>document.frmTransaction.submit();</script>")
            .append("\n").append("</form></body></html>")
        return sb.toString()
    }

    // Escapes values placed inside the generated form's attributes.
    private fun escapeHtml(value: Any?): String = TextUtils.htmlEncode(value.toString())

    /**
     * Serializes a ConfirmOrderModel with Gson and reads it back as a JsonObject, so that
     * Util.addCommonPayloadParams can add fields to it. If any step throws, for example a cart id
     * or price conversion that fails, the error is logged and an empty JsonObject is returned
     * instead.
     */
    fun getIrctcValidateOtpPayload(mContext: Context,nexGenPaymentParam: NexGenPaymentParam,otp: String? = null): JsonObject {
        try {
            val confirmOrderModel = ConfirmOrderModel()
            confirmOrderModel.customerIrctcDetails = MyApplication.getInstance().customerIrctcDetails
            confirmOrderModel.address = setMyAddressForIrctc(MyAddress())
            confirmOrderModel.cartId = getCartId(nexGenPaymentParam).toLong()
            confirmOrderModel.price = getFinalPriceForSubmit(nexGenPaymentParam).toDouble()
            confirmOrderModel.userDetails = nexGenPaymentParam.userDetail

            //To store the OTP entered by user
            if (NullSafeStrings.isNotNullOrEmpty(otp)) {
                confirmOrderModel.otp = otp
            }

            val json = Util.getGson().toJson(confirmOrderModel)
            val jsonObject = Util.getGson().fromJson(json, JsonObject::class.java)

            Util.addCommonPayloadParams(mContext, jsonObject)
            return jsonObject
        } catch (ex: Exception) {
            LogcatLogger.logError("NexGenSubmitOrderUtil", ex)
        }
        return JsonObject()
    }

    //submitOrder
    fun getSubmitHeaders(
        mContext: Context,
        configResponse: BaseConfigResponse?,
        gaClientId: String,
        nexGenPaymentParam: NexGenPaymentParam
    ): Map<String, String> {
        // This location feeds the latitude and longitude headers and also decides discovery_source
        // below.
        val selectedAddressLatLng = getFinalLocation(
            nexGenPaymentParam.selectedAddress,
            mContext,
            nexGenPaymentParam.userLatitude,
            nexGenPaymentParam.userLongitude
        )

        // Values read from preferences fall back to an empty string when the key is unset.
        val hashMap =
            hashMapOf(
                "api_key" to Constants.API_KEY,
                "userId" to AppStorage.getUserId(),
                "storeId" to AppStorage.getStoreId(),
                "loggedInUser" to BooleanExtensions.toText(AppStorage.isLoggedIn()),
                "isShowMyAddresses" to  getIsShowMyAddressValueForHeaders(configResponse),
                "Accept-Encoding" to  "identity",
                "ga_client_id" to  gaClientId,
                "utm_source" to PrefReader.getString(mContext, "pref_utm_source", ""),
                "utm_medium" to PrefReader.getString(mContext, "pref_utm_medium", ""),
                "utm_campaign" to PrefReader.getString(mContext, "pref_utm_campaign", ""),
                "utm_offer" to PrefReader.getString(mContext, "pref_utm_offer", ""),
                "ab_test_variant" to UtilKt.getAbTestVariant().toString(),
                "loyaltyProgramCode" to PrefReader.getString(mContext, "pref_loyality_card_code", ""),
                "latitude" to NullSafeStrings.safeString(selectedAddressLatLng.lat),
                "longitude" to NullSafeStrings.safeString(selectedAddressLatLng.lng),
            )

        // Check for advance time
        if (NullSafeStrings.isNotNullOrEmpty(nexGenPaymentParam.advanceTime)) {
            hashMap["order_feature"] = "advance"
        }

        hashMap["gps_enabled"] =  BooleanExtensions.toText(nexGenPaymentParam.gpsStatus)

        // discovery_source is sent for every order. On delivery, the address's own value wins;
        // "manual" is used when either coordinate is missing; otherwise the value is empty. For
        // example, an address with no discovery_source and an empty lat yields "manual". Pickup
        // orders always send an empty value.
        if (AppStorage.isDeliveryOrder()) {
            if (NullSafeStrings.isNotNullOrEmpty(nexGenPaymentParam.selectedAddress.discovery_source)) {
                hashMap["discovery_source"] = nexGenPaymentParam.selectedAddress.discovery_source!!
            } else if (!NullSafeStrings.isNotNullOrEmpty(selectedAddressLatLng.lat) || !NullSafeStrings.isNotNullOrEmpty(selectedAddressLatLng.lng)) {
                hashMap["discovery_source"] = "manual"
            } else {
                hashMap["discovery_source"] = ""
            }
        } else {
            hashMap["discovery_source"] = ""
        }
        hashMap["has_invalid_coupon"] = BooleanExtensions.toText(hasInvalidCoupon(nexGenPaymentParam))
        hashMap["isNxgCart"] = "true" // It will be in both cases on validation and on submit for ordering.

        Util.addCommonHeaders(hashMap, false)
        return hashMap
    }

    //validateOrder
    fun getValidateHeaders(mContext: Context,nexGenPaymentParam: NexGenPaymentParam) : Map<String, String> {
        // Validation sends only these three headers, a smaller set than getSubmitHeaders.
        // has_invalid_coupon is formatted with toFlagValue here rather than toText.
        val validateHeaders = HashMap<String, String>()
        validateHeaders["has_invalid_coupon"] = BooleanExtensions.toFlagValue (hasInvalidCoupon(nexGenPaymentParam))
        validateHeaders["isNxgCart"] = "true"
        validateHeaders["loyaltyProgramCode"] = PrefReader.getString(mContext, "pref_loyality_card_code", "")
        return validateHeaders
    }



    /**
     * Clears the stored duplicate-order timestamp, but only when a config is available and its
     * isDuplicateOrderRequired is set.
     */
    fun removeDuplicateOrderConfig(){
        val response = Util.getBaseConfigResponse(MyApplication.getInstance())
        if(response != null && response.isDuplicateOrderRequired){
            PrefReader.remove(MyApplication.getInstance(),"pref_duplicate_order_time_stamp")
        }
    }

    /**
     * Runs after an order is confirmed. In order, it handles loyalty enrollment flags and events,
     * user and transaction preferences, the selected deal id, store and location preferences, and
     * finally the saved delivery address.
     */
    fun updatePreferenceDetailsAndSendEvents(
        mContext: Context,
        userDetail: UserDetail,
        selectedAddress: MyAddress,
        confirmOrderBatchResponse: ConfirmOrderModel
    ) {
        // The enrollment events fire only when the user is enrolled and potp_chkbox_selected is
        // still true. The flag is cleared before the events are sent, so a second call for the
        // same selection sends nothing.
        if (isUserLoyaltyEnrolled(confirmOrderBatchResponse)) {
            PrefReader.putBoolean(
                mContext,
                "pref_user_enrollment",
                true
            )
            if (PrefReader.getBoolean(
                    mContext,
                    "potp_chkbox_selected",
                    false
                )
            ) {
                PrefReader.putBoolean(
                    mContext,
                    "potp_chkbox_selected",
                    false
                )


                // Any exception from the tracking calls is logged and swallowed, so the preference
                // writes below still happen. By then the checkbox flag has already been cleared.
                try {
                    VwoImplementation.getInstance()
                        .trackConversion("User_Enrolled")

                    EventTracker.newEvent("Programme_enroll")
                        .setCategory("Enrollment")
                        .setAction("place_order")
                        .setScreenName("Select Payment Method Screen")
                                .setLabel(
                            "loyalty_enroll"
                        )
                        .send()

                    JFlEvents.getInstance()
                        .events()
                        .setCategory("Enrollment")
                        .setPreviousScreen(
                            MyApplication.getInstance().previousScreenName
                        )
                        .setAction("place_order")
                        .setLabel("loyalty_enroll")
                        .setScreenName("Select Payment Method Screen")
                        .send("Programme_enroll")
                    EventTracker.newEvent("POTP enroll cart")
                        .putProperty(
                            "Loyalty Program Eligible",
                            PrefReader.getString(
                                mContext,
                                "pref_loyality_card_code",
                                ""
                            )
                        )
                        .putProperty(
                            "Loyalty Opt-in",
                            true
                        )
                        .setPageName("Select Payment Method Screen")
                        .push()

                    JFlEvents.getInstance()
                        .userProperties()
                        .setLoyaltyEnrolled()
                        .setLoyaltyOptIn()
                        .commit()
                } catch (e: Exception) {
                    DominosLog.logError(
                        "updatePreferenceDetailsAndSendEvents",
                        e.message
                    )
                }
            }
        }

        // These user fields and the transaction id are written on every call, whether or not the
        // user is enrolled.
        PrefReader.putString(mContext, "pref_user_mobile", userDetail.mobile)
        PrefReader.putString(mContext, "pref_first_name", userDetail.firstName)
        PrefReader.putString(mContext, "pref_last_name", userDetail.lastName)
        PrefReader.putString(mContext, "pref_email", userDetail.email)
        PrefReader.putString(mContext, "ordertransactionid", confirmOrderBatchResponse.orderTransactionId)

        // pref_selected_deal_id is either overwritten or removed, so a deal id from an earlier
        // order never stays behind.
        if (CartExtensions.hasSelectedDeal(confirmOrderBatchResponse.cartResponse)) {
                PrefStore.getInstance()
                .putString("pref_selected_deal_id", CartExtensions.getSelectedDealId(confirmOrderBatchResponse.cartResponse))
        } else {
            PrefStore.getInstance().remove("pref_selected_deal_id")
        }

        // Store and location preferences change only when storeDetails exists and carries no
        // errors; otherwise all of them keep their old values.
        if (confirmOrderBatchResponse.storeDetails != null && confirmOrderBatchResponse.storeDetails.errors == null) {
            if (AppStorage.isDeliveryOrder()) {
                PrefReader.putString(mContext, "address", confirmOrderBatchResponse.storeDetails.displayAddress)
            }
            // Only an online value of 1 resets storeOfflineTime; any other value leaves it as it
            // is.
            if (confirmOrderBatchResponse.storeDetails.online == 1) {
                MyApplication.getInstance().storeOfflineTime = 0
            }
            JFlEvents.getInstance().userProperties().setStoreId(confirmOrderBatchResponse.storeDetails.id).commit()
            PrefReader.putInt(mContext, "pref_store_online_status", confirmOrderBatchResponse.storeDetails.online)

            // When both coordinates are present, only lat and long are stored. Otherwise the city
            // and area fields are written under delivery or pickup keys, depending on the order
            // type, along with the temp_ copies.
            if (NullSafeStrings.isNotNullOrEmpty(selectedAddress.latitude) && NullSafeStrings.isNotNullOrEmpty(selectedAddress.longitude)) {
                PrefReader.putDouble(mContext, "lat", selectedAddress.latitude.toDouble())
                PrefReader.putDouble(mContext, "long", selectedAddress.longitude.toDouble())
            } else {
                if (AppStorage.isDeliveryOrder()) {
                    PrefReader.putString(mContext, "city", selectedAddress.city)
                    PrefReader.putString(mContext, "locality", selectedAddress.city_region)
                } else {
                    PrefReader.putString(mContext, "pref_pickup_city", selectedAddress.city)
                    PrefReader.putString(mContext, "pref_pickup_locality", selectedAddress.city_region)
                }
                PrefReader.putString(mContext, "pref_sublocality", selectedAddress.area_level0)
                PrefReader.putString(mContext, "pref_area_1", selectedAddress.area_level1)
                PrefReader.putString(mContext, "pref_area_2", selectedAddress.area_level2)
                PrefReader.putString(mContext, "temp_city", selectedAddress.city)
                PrefReader.putString(mContext, "temp_locality", selectedAddress.city_region)
                PrefReader.putString(mContext, "pref_temp_sublocality", selectedAddress.area_level0)
                PrefReader.putString(mContext, "pref_temp_area_1", selectedAddress.area_level1)
                PrefReader.putString(mContext, "pref_temp_area_2", selectedAddress.area_level2)
            }

            // address_component is either replaced with the new JSON or removed, so no value from
            // a previous store remains.
            if (confirmOrderBatchResponse.storeDetails.addressComponent != null) {
                PrefReader.putString(
                    mContext,
                    "address_component",
                    Gson().toJson(confirmOrderBatchResponse.storeDetails.addressComponent)
                )
            } else {
                PrefReader.remove(mContext, "address_component")
            }
            Util.refreshLocationPreferences(mContext)
            // These removals run after refreshLocationPreferences, so the refresh still sees the
            // temp values written above.
            if (confirmOrderBatchResponse.storeDetails.city == null) {
                PrefReader.remove(mContext, "temp_city")
                PrefReader.remove(mContext, "temp_locality")
            }
        }

        (confirmOrderBatchResponse.address ?: selectedAddress).let { myAddress ->
            if (AppStorage.isDeliveryOrder()) {
                // The address comes from the response when it has one, otherwise from the selected
                // address. Only delivery orders store it.
                myAddress.userDetail = userDetail
                myAddress.addressId = selectedAddress.address_id
                // Deleting before saving replaces any stored row with the same id. The boolean
                // flag is true for guests, and both calls use "D".
                SavedAddressORM.deleteAddress(mContext, myAddress.address_id, !AppStorage.isLoggedIn(), "D")
                SavedAddressORM.saveAddress(
                    mContext, myAddress.address_id, Util.getGson().toJson(myAddress),
                    !AppStorage.isLoggedIn(), "D"
                )
                // address_id is updated only on the delivery path, together with the saved row.
                PrefReader.putString(mContext, "address_id", myAddress.address_id)
            }
        }
    }

    /**
     * Tells if we are ordering for irctc or not.
     */
    fun isForIrctcOrder()= PrefStore.getInstance().getBoolean("isDeliverOnTrain",false)
    /**
     * Tells if the user is currently loggedIn or not.
     */
    fun isUserLoggedIn() =  PrefStore.getInstance().getBoolean("is_login",false)
}
