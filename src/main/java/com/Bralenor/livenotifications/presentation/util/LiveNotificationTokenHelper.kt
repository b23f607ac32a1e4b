/*
 * Reads the saved push token and posts it, with the platform name, in one asynchronous call. Only
 * the outcome is logged: there is no retry and no stored result, so a failed sync waits for the
 * next call.
 */
package com.Bralenor.livenotifications.presentation.util

import com.Bralenor.Constants
import com.Bralenor.MyApplication
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.rest.API
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers this device's push token (saved under "fcm_token") with the app's live-notification
 * service, so in-house notifications reach it.
 */
object LiveNotificationTokenHelper {
    private const val TAG = "LiveNotificationToken"

    /** Sends the saved token; without one there is nothing to register. */
    fun syncToken() {
        val context = MyApplication.getAppContext()
        val token = PrefsUtil.getString(context, "fcm_token", "")
        if (token.isEmpty()) return
        val body = JsonObject()
        body.addProperty("deviceToken", token)
        body.addProperty("platform", "android")
        // Sent with the signed-in headers to the URL held in Constants; the call returns at once.
        API.getApiService(false, false)
            .syncLiveNotificationDevice(body, Util.getHeaders(null, true), Constants.liveNotificationDeviceUrl)
            .enqueue(object : Callback<BaseResponseModel> {
                override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                    // Any HTTP code lands here, error codes included, and is only logged.
                    DominosLog.log(TAG, "token sync: HTTP " + response.code())
                }

                // A network or parsing failure, also only logged.
                override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                    DominosLog.log(TAG, "token sync: " + t.message)
                }
            })
    }
}
