package com.Bralenor.nextGenCart.repository

import com.Bralenor.Constants
import com.Bralenor.MyApplication
import com.Bralenor.models.reward.PotpEnrollResponse
import com.Bralenor.rest.API
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import com.google.gson.JsonObject

/**
 * The next-generation screens' calls about the user's loyalty enrollment (the cart's other calls
 * join it with the next-generation cart). Calls block: run them off the main thread.
 */
class CartRepository3 {

    /** Enrolls the user into the loyalty programme the app config names (Constants.loyaltyRegisterUrl). */
    fun enrollInLoyalty(): ApiResponse<PotpEnrollResponse> {
        if (!Util.isNetworkAvailable(MyApplication.getInstance())) return ApiResponse(ResponseStatus.NO_NETWORK, null, null)
        val body = JsonObject()
        body.addProperty("loyaltyCardCode", PrefsUtil.getString(MyApplication.getInstance(), "pref_loyalty_program", "POTP2"))
        return try {
            val response = API.getApiService(false, false).enrollPotp(body, Util.getHeaders(null, false), Constants.loyaltyRegisterUrl).execute()
            if (response.isSuccessful) ApiResponse(ResponseStatus.SUCCESS, response.body(), null)
            else ApiResponse(ResponseStatus.FAILURE, null, null)
        } catch (e: Exception) {
            ApiResponse(ResponseStatus.FAILURE, null, null)
        }
    }

    /** Keeps the enrollment the server answered. */
    fun storeEnrollment(response: PotpEnrollResponse) {
        PrefsUtil.putString(MyApplication.getInstance(), "pref_loyalty_status", response.enrollmentStatus ?: "")
        PrefsUtil.putString(MyApplication.getInstance(), "pref_loyalty_card", response.loyaltyCardCode ?: "")
    }

    fun isEnrolled(): Boolean =
        "ENROLLED".equals(PrefsUtil.getString(MyApplication.getInstance(), "pref_loyalty_status", ""), ignoreCase = true)
}
