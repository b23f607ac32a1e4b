/*
 * Copies the saved address and store from preferences into the cart's address modules and works
 * out whether an address is saved. getModules fills every CartAddressModule in the list through
 * updateAddressModule and pairs the list with a UserAddressState built from the stored address.
 */
package com.Bralenor.nextGenCart.domain

import com.Bralenor.MyApplication
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.utils.PrefsUtil

/** Fills the cart's address module from the address and store the user chose. */
class CartAddressUseCase {

    fun updateAddressModule(module: CartAddressModule) {
        val context = MyApplication.getInstance()
        // The saved value wins; the module's own value, or "" when it is null, is only the default
        // used when the preference is absent.
        module.addressTag = PrefsUtil.getString(context, "pref_address_tag", module.addressTag ?: "")
        module.address = PrefsUtil.getString(context, "pref_address", module.address ?: "")
        module.storeName = PrefsUtil.getString(context, "pref_store_name", module.storeName ?: "")
        module.storeAddress = PrefsUtil.getString(context, "pref_store_address", module.storeAddress ?: "")
    }

    /** The cart's modules with the address module filled, and how the address was chosen. */
    fun getModules(modules: List<com.Bralenor.nextGenCart.data.models.cmsModels.Module>): Pair<com.Bralenor.nextGenCart.presentation.UserAddressState, List<com.Bralenor.nextGenCart.data.models.cmsModels.Module>> {
        // The modules are filled in place and the same list is returned.
        modules.filterIsInstance<CartAddressModule>().forEach { updateAddressModule(it) }
        val address = PrefsUtil.getString(MyApplication.getInstance(), "pref_address", "")
        val state = com.Bralenor.nextGenCart.presentation.UserAddressState(
            source = if (address.isNullOrEmpty()) null else "saved",
            hasAddress = !address.isNullOrEmpty()
        )
        return Pair(state, modules)
    }
}
