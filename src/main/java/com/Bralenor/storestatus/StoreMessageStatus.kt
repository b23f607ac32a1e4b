package com.Bralenor.storestatus

/**
 * The store's status message (closed, busy …) the screens show, kept once for the app; cleared
 * when the cart is reset for another store or address.
 */
class StoreMessageStatus private constructor() {

    var message: String? = null

    fun clear() {
        message = null
    }

    companion object {
        private val instance = StoreMessageStatus()

        fun getInstance(): StoreMessageStatus = instance
    }
}
