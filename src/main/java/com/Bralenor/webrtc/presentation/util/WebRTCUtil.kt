package com.Bralenor.webrtc.presentation.util

import com.Bralenor.utils.DominosLog
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's in-house calls. An incoming-call push is kept as the pending call (its data) until a
 * call screen takes it; the app has no call screen yet.
 */
class WebRTCUtil private constructor() {

    /** The data of the last incoming-call push, null when none is waiting. */
    var pendingCall: Map<String, String>? = null
        private set

    fun handleIncomingCall(remoteMessage: RemoteMessage) {
        pendingCall = HashMap(remoteMessage.data)
        DominosLog.log("WebRTCUtil", "incoming call " + remoteMessage.data)
    }

    companion object {
        private val instance = WebRTCUtil()

        fun getInstance(): WebRTCUtil = instance
    }
}
