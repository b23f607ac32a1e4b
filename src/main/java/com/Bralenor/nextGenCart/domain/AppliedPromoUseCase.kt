package com.Bralenor.nextGenCart.domain

import com.Bralenor.MyApplication
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.PickUpStation
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.rest.ApiResponse
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.PrefsUtil

/**
 * The offer applied to the cart and the offers around it: the coupon applied, implicit offers the
 * user turned off, an exclusive offer waiting to be tagged to the user, and the pick-up station the
 * cart goes to. Network calls block: run them off the main thread.
 */
class AppliedPromoUseCase(private val cartRepository: CartRepository) {

    private val context get() = MyApplication.getInstance()

    /** The coupon applied to the cart; null without one. */
    fun getAppliedPromo(): String? =
        PrefsUtil.getString(context, "pref_applied_promo", "").takeIf { !it.isNullOrEmpty() }

    /** Takes the applied coupon off the cart. */
    fun removeOffer() {
        PrefsUtil.remove(context, "pref_applied_promo")
    }

    /** The server's own (implicit) offers stay off for this cart. */
    fun disableImplicitOfferLocally() {
        PrefsUtil.putBoolean(context, "pref_implicit_offer_disabled", true)
    }

    /** The campaign of an exclusive offer the user took that still has to be tagged to them. */
    fun getCampaignIdForExclusiveOfferForTagging(): String? =
        PrefsUtil.getString(context, "pref_exclusive_offer_campaign_id", "").takeIf { !it.isNullOrEmpty() }

    fun isExclusiveOfferTaggingProcessPending(): Boolean = getCampaignIdForExclusiveOfferForTagging() != null

    fun callExclusiveCouponTagApi(campaignId: String): ApiResponse<BaseResponseModel> = cartRepository.tagExclusiveOffer(campaignId)

    fun clearExclusiveOfferTaggingPending() {
        PrefsUtil.remove(context, "pref_exclusive_offer_campaign_id")
    }

    /** The pick-up station the order goes to. */
    fun setPickupStation(station: PickUpStation) {
        PrefsUtil.putString(context, "pref_pickup_station_id", station.id)
        PrefsUtil.putString(context, "pref_pickup_station_store_id", station.storeId)
    }

    /**
     * The pick-up stations of the store the cart is for (the location only chooses it when no store
     * is chosen yet: the nearest store then); null when there are none.
     */
    fun fetchPickUpStations(latitude: Double, longitude: Double, average: Boolean): ArrayList<PickUpStation>? {
        val storeId = PrefsUtil.getString(context, "pref_store_id", "").takeIf { !it.isNullOrEmpty() }
            ?: cartRepository.fetchNearestStore(latitude, longitude).data?.data?.id ?: return null
        val response = cartRepository.fetchPickUpStations(storeId)
        return if (response.status == ResponseStatus.SUCCESS) response.data?.let { ArrayList(it) } else null
    }

    // next-gen coupons

    /** The coupon the check allocated becomes the cart's applied one. */
    fun saveOfferDetails(allocations: List<com.Bralenor.nextGenCart.data.models.cartItemsResponse.DiscountAllocation>?) {
        allocations?.firstOrNull()?.promoCode?.let { PrefsUtil.putString(context, "pref_applied_promo", it) }
    }
}
