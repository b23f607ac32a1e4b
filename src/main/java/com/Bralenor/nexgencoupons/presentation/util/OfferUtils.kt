package com.Bralenor.nexgencoupons.presentation.util

import com.Bralenor.models.OffersResponseData
import com.Bralenor.models.payment.PaymentOptions
import com.Bralenor.nexgencoupons.data.models.BaseNextGenCouponsModelV2
import com.Bralenor.nexgencoupons.data.models.BaseNextGenOfferModel
import com.Bralenor.nexgencoupons.data.models.GenericOfferModuleData
import com.Bralenor.nexgencoupons.data.models.NextGenCouponCrossSellData
import com.Bralenor.nexgencoupons.data.models.NextGenCouponsParams
import com.Bralenor.nexgencoupons.data.models.NextGenOfferModuleData
import com.Bralenor.nexgencoupons.data.models.NextGenOffersData
import com.Bralenor.nexgencoupons.data.models.OfferData
import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse

/** The coupons page's modules from the offers answers, an offer as the cart reads it, cross-sell by category. */
object OfferUtils {

    /** The offers outside a cart: one module listing them (none when there are none). */
    @JvmStatic
    fun getOfferModules(data: BaseNextGenOfferModel?, params: NextGenCouponsParams, showOldTimerLayout: Boolean): ArrayList<NextGenOfferModuleData> =
        modules(data?.data, params)

    /** The cart's offers: one module listing them (none when there are none). */
    @JvmStatic
    fun getCartOfferModules(data: BaseNextGenCouponsModelV2?, params: NextGenCouponsParams, showOldTimerLayout: Boolean): ArrayList<NextGenOfferModuleData> =
        modules(data?.data, params)

    /** Offers without a code are left out; the module follows the last one read (params.lastModulePos). */
    private fun modules(offers: List<NextGenOffersData>?, params: NextGenCouponsParams): ArrayList<NextGenOfferModuleData> {
        val list = offers.orEmpty().filter { !it.offerData.couponCode.isNullOrEmpty() }
        val modules = ArrayList<NextGenOfferModuleData>()
        if (list.isNotEmpty()) modules.add(NextGenOfferModuleData(params.lastModulePos, GenericOfferModuleData(null, list)))
        return modules
    }

    /** The offer as the cart keeps a selected one (its code, texts and payment option). */
    @JvmStatic
    fun toOffersResponseData(offerData: OfferData, timestamp: Long): OffersResponseData {
        val offer = OffersResponseData()
        offer.couponCode = offerData.couponCode
        offer.title = offerData.title
        offer.description = offerData.description
        offer.paymentId = offerData.paymentId
        offer.paymentMode = offerData.paymentMode
        offer.paymentLabel = offerData.paymentLabel
        offer.paymentIcon = offerData.paymentIcon
        if (offerData.paymentId != null) {
            val option = PaymentOptions()
            option.paymentId = offerData.paymentId
            option.paymentMode = offerData.paymentMode
            option.label = offerData.paymentLabel
            option.img_url = offerData.paymentIcon
            offer.paymentOptions = arrayListOf(option)
        }
        return offer
    }

    /** What the offer gives, with the payment it needs when withPayment. */
    @JvmStatic
    fun buildOfferDetails(offer: OffersResponseData, withPayment: Boolean): String {
        val text = offer.description ?: offer.title ?: ""
        return if (withPayment && offer.paymentLabel != null) text + " (" + offer.paymentLabel + ")" else text
    }

    /** The cross-sell categories, each without the items the cart already holds; empty ones left out. */
    @JvmStatic
    fun buildCrossSellList(response: CrossSellResponse, cart: CartItemsResponse?): ArrayList<NextGenCouponCrossSellData> {
        val inCart = cart?.validItems.orEmpty().mapNotNull { it.skuId }.toSet()
        val list = ArrayList<NextGenCouponCrossSellData>()
        response.data.forEach { category ->
            val products = category.products.filter { it.skuId !in inCart }
            if (products.isNotEmpty()) list.add(NextGenCouponCrossSellData(category.categoryLabel, products))
        }
        return list
    }
}
