package com.Bralenor.paymentnexgen.repo

/** The next-gen payment's wallet state: the Paytm balance check the cart asks for before a payment option is applied. */
object NexGenPaymentRepository {

    /** The parameters of the last balance check (wallet, amount); null before one. */
    @Volatile
    var paytmBalanceParams: Map<String, String>? = null
        private set

    fun getAndSetPaytmBalanceStatus(params: Map<String, String>) {
        paytmBalanceParams = HashMap(params)
    }

    /** The key of the last Amazon Pay balance check (the wallet's store id); null before one. */
    @Volatile
    var amazonBalanceKey: String? = null
        private set

    fun getAndSetAmazonBalanceStatus(key: String) {
        amazonBalanceKey = key
    }
}
