/*
 * Turns the content server's JSON layout into typed cart modules and runs two later steps on them.
 * callDynamicWidgetApi makes a blocking request to a module's apiUrl and, on a successful status,
 * flags the consumer modules and flips refreshToggle in the shared UI state.
 * validatePromoBannerAnimation keeps a preference flag for each banner title, so the animation URL
 * is kept only the first time.
 */
package com.Bralenor.nextGenCart.domain

import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCMSModulesResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCalculationModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCouponsAndSavingsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartItemsCrossSellModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartListItemsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartLoyaltyModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartOutOfStockModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartPromoBannerModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartStickyBottomModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartTipsModule
import com.Bralenor.nextGenCart.data.models.cmsModels.CartWalletModule
import com.Bralenor.nextGenCart.data.models.cmsModels.Module
import com.Bralenor.nextGenCart.data.models.cmsModels.RedeemYourPizzaModule
import com.Bralenor.utils.Util

/** Makes the cart's typed modules from the content server's layout, in its order. */
class BuildCmsModulesUseCase {

    /** Each entry becomes the module of its moduleProps.type; an unknown type stays a plain Module. */
    fun buildModules(response: CartCMSModulesResponse): List<Module> {
        val gson = Util.getGson()
        return response.modules.orEmpty().map { json ->
            val type = json.getAsJsonObject("moduleProps")?.get("type")?.takeIf { !it.isJsonNull }?.asString
            // A missing moduleProps, a missing or JSON-null type, or an unlisted type finds no
            // class and falls back to Module: "MODULE_CART_TIPS" yields a CartTipsModule, an
            // unknown "X" a plain Module.
            gson.fromJson(json, MODULE_TYPES[type] ?: Module::class.java)
        }
    }

    /**
     * A widget with no view of its own calls its url; once answered, the modules it feeds are
     * marked for refresh and the state changes so the screen draws them again.
     */
    fun callDynamicWidgetApi(uiState: kotlinx.coroutines.flow.MutableStateFlow<com.Bralenor.nextGenCart.presentation.CartUIState>, module: Module) {
        val url = module.apiUrl ?: return
        val request = okhttp3.Request.Builder().url(url)
        Util.getHeaders(null, false).forEach { (k, v) -> request.header(k, v) }
        val answered = try {
            // execute() is synchronous, so the calling thread waits for the answer; only the
            // success status is read, and use closes the response.
            okhttp3.OkHttpClient().newCall(request.build()).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            // Any failure of the call counts as no answer, so no module is refreshed.
            false
        }
        if (!answered) return
        // The type list is split on commas as written, with no trimming; no list means no module
        // is flagged, yet the toggle below still flips.
        val consumers = module.moduleProps?.consumersDynamicWidgetApi?.split(",").orEmpty()
        uiState.value.modules.filter { it.moduleProps?.type in consumers }.forEach { it.toRefresh = true }
        // The modules were changed in place, so a copy with only them would equal the old state
        // and StateFlow would not emit; flipping refreshToggle makes the value differ.
        uiState.value = uiState.value.copy(refreshToggle = !uiState.value.refreshToggle)
    }

    /** The promo banner's animation plays once per banner: after that it is dropped. */
    fun validatePromoBannerAnimation(module: CartPromoBannerModule) {
        val context = com.Bralenor.MyApplication.getInstance()
        val key = "pref_promo_banner_animated_" + (module.title ?: "")
        if (com.Bralenor.utils.PrefsUtil.getBoolean(context, key, false)) {
            module.animationUrl = null
        } else if (!module.animationUrl.isNullOrEmpty()) {
            // The flag is set only when there is an animation to play, so a banner first seen
            // without one still animates once later.
            com.Bralenor.utils.PrefsUtil.putBoolean(context, key, true)
        }
    }

    companion object {
        private val MODULE_TYPES: Map<String?, Class<out Module>> = mapOf(
            "MODULE_CART_ADDRESS" to CartAddressModule::class.java,
            "MODULE_CART_PROMO_BANNER" to CartPromoBannerModule::class.java,
            "MODULE_CART_ITEMS" to CartListItemsModule::class.java,
            "MODULE_CART_OUT_OF_STOCK" to CartOutOfStockModule::class.java,
            "MODULE_CART_CROSS_SELL" to CartItemsCrossSellModule::class.java,
            "MODULE_CART_COUPON" to CartCouponsAndSavingsModule::class.java,
            "MODULE_CART_WALLET" to CartWalletModule::class.java,
            "MODULE_CART_LOYALTY" to CartLoyaltyModule::class.java,
            "MODULE_CART_CALCULATION" to CartCalculationModule::class.java,
            "MODULE_CART_TIPS" to CartTipsModule::class.java,
            "MODULE_CART_STICKY_BOTTOM" to CartStickyBottomModule::class.java,
            "MODULE_CART_REDEEM_PIZZA" to RedeemYourPizzaModule::class.java
        )
    }
}
