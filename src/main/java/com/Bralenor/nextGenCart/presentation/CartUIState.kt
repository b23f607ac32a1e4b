package com.Bralenor.nextGenCart.presentation

import com.Bralenor.models.MyAddress
import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.WalletDetails
import com.Bralenor.nextGenCart.data.models.cmsModels.Module

/**
 * What the next-generation cart screen shows: its modules, loading and error states, the address
 * card. Several parts of the cart name the same list differently (modules, cmsModules, cmsList …);
 * the screen shows the last one set. Boolean "toggles" (isRefresh, tipsUpdated …) are flipped only
 * to make the state differ from the one before.
 */
data class CartUIState(
    val modules: List<Module> = emptyList(),
    val cmsModules: List<Module>? = null,
    val cmsList: List<Module>? = null,
    val cartModules: List<Module>? = null,
    val validCMS: List<Module>? = null,
    val uiModel: List<Module>? = null,
    val data: List<Module>? = null,
    val addressModel: MyAddress? = null,
    val addressCardPosition: Int? = null,
    val allowEditingAddress: Boolean = false,
    val isAddressViewEnabled: Boolean = false,
    val availablePayments: List<PaymentOptions>? = null,
    val wallet: WalletDetails? = null,
    val isLoading: Boolean = true,
    val showLoader: Boolean = false,
    val showProgress: Boolean = false,
    val isProgressVisible: Boolean = false,
    val shouldShowLoading: Boolean = false,
    val isShimmerVisible: Boolean = false,
    val isRefresh: Boolean = false,
    val isRefreshing: Boolean = false,
    val refreshToggle: Boolean = false,
    val refreshPlaceholder: Boolean = false,
    val refreshCrossSell: Boolean = false,
    val tipsUpdated: Boolean = false,
    val updatePrices: Boolean = false,
    val isNextGenCheckboxEnabled: Boolean = false,
    val recentOrderResponse: Boolean = false,
    val disableDeliveryMode: Boolean = false,
    val scrollToTop: Boolean = false,
    val stickyWidgetScrollIndex: Int = -1,
    val instructionsText: String? = null,
    // errors
    val error: String? = null,
    val errorMessage: String? = null,
    val errorMsg: String? = null,
    val message: String? = null,
    val initFailure: String? = null,
    val isError: Boolean = false,
    val isErrorVisible: Boolean = false,
    val showErrorView: Boolean = false,
    val serverError: Boolean = false,
    val networkError: Boolean = false,
    val noInternet: Boolean = false,
    val noNetwork: Boolean = false,
    val showNoNetwork: Boolean = false,
    val showNoInternetView: Boolean = false,
    /** Whether the cart's items have been shown once. */
    val cartLoaded: Boolean = false
) {
    /** The modules last set, under whichever name. */
    fun shownModules(): List<Module> =
        listOf(modules, cmsModules, cmsList, cartModules, validCMS, uiModel, data).lastOrNull { !it.isNullOrEmpty() } ?: modules

    fun isEmpty(): Boolean = shownModules().isEmpty()

    fun isCartLoaded(): Boolean = cartLoaded

    companion object {
        /** Before the cart is loaded: nothing shown. */
        @JvmField
        val HideCartItem = CartUIState(isLoading = false)
    }
}
