package com.Bralenor.nexgencoupons.domain.usecase

import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nexgencoupons.data.models.BaseNextGenCouponsModelV2
import com.Bralenor.nexgencoupons.data.models.BaseNextGenOfferModel
import com.Bralenor.nexgencoupons.data.models.NextGenCouponsParams
import com.Bralenor.nexgencoupons.data.models.NextGenOfferModuleData
import com.Bralenor.nexgencoupons.data.models.NextGenOffersData
import com.Bralenor.nexgencoupons.data.models.TncParam
import com.Bralenor.nexgencoupons.domain.repository.NextGenCouponsRepository
import com.Bralenor.nexgencoupons.presentation.util.OfferUtils
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Util

/** The coupons page's local side: the app's cart (CartORM), the calls' headers, offers as modules, an offer's terms. */
class NextGenCouponsLocalUseCase(
    private val repository: NextGenCouponsRepository,
    private val cartRepository: CartRepository
) {

    /** The app's headers and the cart the page is about. */
    fun getHeaders(): Map<String, String> =
        Util.getHeaders(cartRepository.getCartId()?.let { mapOf("cartId" to it) }, false)

    /** The params the cart's offer calls send: the same as the headers. */
    fun getRequestParams(): Map<String, String> = getHeaders()

    fun getCartItems(): List<CartItemModel>? = cartRepository.getCartItems()

    /** The line's key in the local cart (the menu item's key when the line has none). */
    fun getCartItemKey(cartItem: CartItemModel): String =
        cartItem.itemKey?.takeIf { it.isNotEmpty() } ?: Util.getCartItemKey(cartItem.menuItemModel, "")

    fun clearCache() = cartRepository.deleteAllCartItems()

    /** Either offers answer as the page's modules. */
    fun getOfferModules(data: Any?): ArrayList<NextGenOfferModuleData> = when (data) {
        is BaseNextGenCouponsModelV2 -> OfferUtils.getCartOfferModules(data, NextGenCouponsParams(), false)
        is BaseNextGenOfferModel -> OfferUtils.getOfferModules(data, NextGenCouponsParams(), false)
        else -> ArrayList()
    }

    /** The offer with its terms (from its first terms link); null when they cannot be had. */
    suspend fun getTncParam(offerData: NextGenOffersData): TncParam? {
        val href = offerData.offerData.tnc?.links?.firstOrNull()?.href ?: return null
        val response = repository.getTncData(getRequestParams(), href)
        val tnc = response.data
        return if (response.status == ResponseStatus.SUCCESS && tnc != null && tnc.tnc.isNotEmpty()) TncParam(offerData, tnc, NextGenCouponsParams()) else null
    }
}
