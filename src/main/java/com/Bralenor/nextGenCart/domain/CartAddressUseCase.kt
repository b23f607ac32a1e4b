package com.Bralenor.nextGenCart.domain

import com.Bralenor.MyApplication
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.utils.PrefsUtil

/** Fills the cart's address module from the address and store the user chose. */
class CartAddressUseCase {

    fun updateAddressModule(module: CartAddressModule) {
        val context = MyApplication.getInstance()
        module.addressTag = PrefsUtil.getString(context, "pref_address_tag", module.addressTag ?: "")
        module.address = PrefsUtil.getString(context, "pref_address", module.address ?: "")
        module.storeName = PrefsUtil.getString(context, "pref_store_name", module.storeName ?: "")
        module.storeAddress = PrefsUtil.getString(context, "pref_store_address", module.storeAddress ?: "")
    }
}
