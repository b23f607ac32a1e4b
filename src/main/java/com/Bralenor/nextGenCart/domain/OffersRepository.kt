package com.Bralenor.nextGenCart.domain

import com.Bralenor.MyApplication
import com.Bralenor.nextGenCart.data.models.CartOfferData
import com.Bralenor.utils.PrefsUtil

/** Offers the user saved from the cart, and the applied one. */
class OffersRepository {

    private val context get() = MyApplication.getInstance()

    /** Keeps the offer (its code and description) among the saved ones. */
    fun saveOffer(code: String, offer: CartOfferData?) {
        val saved = PrefsUtil.getStringList(context, "pref_saved_offers", ArrayList())
        if (!saved.contains(code)) saved.add(code)
        PrefsUtil.putList(context, "pref_saved_offers", saved)
        offer?.description?.let { PrefsUtil.putString(context, "pref_saved_offer_$code", it) }
    }

    fun removeOffer() {
        PrefsUtil.remove(context, "pref_applied_promo")
    }

    fun disableImplicitOfferLocally() {
        PrefsUtil.putBoolean(context, "pref_implicit_offer_disabled", true)
    }
}
