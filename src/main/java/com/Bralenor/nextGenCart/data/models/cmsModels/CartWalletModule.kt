package com.Bralenor.nextGenCart.data.models.cmsModels

/** The user's wallet and whether it pays for this cart. */
class CartWalletModule : Module() {
    var walletDetail: com.Bralenor.nextGenCart.data.models.cartItemsResponse.WalletDetails? = null
    var subSectionName: String? = null

    /** The wallet's applied state, kept on its detail (what the wallet widget shows). */
    fun setWalletChecked(checked: Boolean) {
        walletDetail?.selected = checked
    }
}
