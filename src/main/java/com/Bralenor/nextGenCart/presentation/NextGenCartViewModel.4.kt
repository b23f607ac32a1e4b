package com.Bralenor.nextGenCart.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.Bralenor.nextGenCart.data.models.CrossSellResponse
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.CartItemsResponse
import com.Bralenor.nextGenCart.data.models.cmsModels.CartAddressModule
import com.Bralenor.nextGenCart.domain.AddressUseCase
import com.Bralenor.nextGenCart.domain.BuildCmsModulesUseCase
import com.Bralenor.nextGenCart.domain.CartAddressUseCase
import com.Bralenor.nextGenCart.domain.CartItemResolver
import com.Bralenor.nextGenCart.domain.CartResponseProcessor
import com.Bralenor.nextGenCart.domain.GetCartTipsUseCase
import com.Bralenor.nextGenCart.domain.PrepareCartItemsRequestUseCase
import com.Bralenor.nextGenCart.domain.SetDeliveryGuaranteeBottomSheetUseCase
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenCart.repository.CartRepository2
import com.Bralenor.nextGenCart.repository.CartRepository3
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NextGenCartViewModel @Inject constructor(
    private val cartRepository2 : CartRepository2,
    private val cartRepository: CartRepository3,
    private val cartCalculationUseCase: PrepareCartItemsRequestUseCase,
    private val buildModulesUseCase: BuildCmsModulesUseCase,
    private val cartSyncUseCase: CartResponseProcessor,
    private val cartUpdateUseCase: CartItemResolver,
    private val cartAddressUseCase: CartAddressUseCase,
    private val getCartTipsUseCase: GetCartTipsUseCase,
    private val addressRepository: CartRepository,
    private val addressUseCase: AddressUseCase,
    private val setDeliveryGuaranteeBottomSheetUseCase: SetDeliveryGuaranteeBottomSheetUseCase,
) : ViewModel() {

    private var cartItemsResponse: CartItemsResponse? = null
    private var crossSellResponse: CrossSellResponse? = null

    var stickyAddressState = MutableLiveData<StickyAddressState?>()

    private suspend fun updateStickyAddress(
        module: CartAddressModule,
        isSticky: Boolean
    ) {

        // When isSticky is false nothing is posted, so observers keep the last sticky state they
        // received.
        if (!isSticky) return

        // ✅ CASE 1 — advanceDateTime present
        if (!module.advanceDateTime.isNullOrEmpty()) {

            // With an advance date-time set, the time shown comes from getOrderTypeLabel rather
            // than the raw orderFulfilmentTime used in the fallback below.
            val timeLabel = getOrderTypeLabel(module)
            // When not eligible, the store's name and address are shown instead of the address tag
            // and address, and no guarantee image or guarantee label is passed. Eligibility is
            // queried again while building the state, so the flag passed on is read separately
            // from this check.
            if (!addressRepository.checkEligibility()) { // false case

                // Only this advance-date branch names isdeliveryCase; the eligible branch below
                // passes true as its last positional argument instead.
                stickyAddressState.m(
                    StickyAddressState(
                        module.storeName,
                        module.storeAddress,
                        timeLabel,
                        module.serviceGuaranteeEnable,
                        addressRepository.fetchStickyMessage(),
                        addressRepository.checkEligibility(),
                        addressRepository.fetchStickyLabel(),
                        isdeliveryCase = true
                    )
                )
            } else {
                stickyAddressState.m(
                    StickyAddressState(
                        module.addressTag,
                        module.address,
                        timeLabel,
                        module.serviceGuaranteeEnable,
                        addressRepository.fetchStickyMessage(),
                        addressRepository.checkEligibility(),
                        addressRepository.fetchStickyLabel(),
                        module.moduleProps?.deliveryGuaranteeIndicatorImage,
                        getServiceGuaranteeLabel(module),
                        true
                    )
                )
            }
            return
        }

        // ✅ CASE 2 — fallback to orderFulfilmentTime
        else {
            // Same eligibility split as the advance-date case, but using orderFulfilmentTime as
            // the time and leaving out the trailing true flag in both branches.
            if (!addressRepository.checkEligibility()) { // false case
                stickyAddressState.m(
                    StickyAddressState(
                        module.storeName,
                        module.storeAddress,
                        module.orderFulfilmentTime,
                        module.serviceGuaranteeEnable,
                        addressRepository.fetchStickyMessage(),
                        addressRepository.checkEligibility(),
                        addressRepository.fetchStickyLabel()
                    )
                )
            } else {
                stickyAddressState.m(
                    StickyAddressState(
                        module.addressTag,
                        module.address,
                        module.orderFulfilmentTime,
                        module.serviceGuaranteeEnable,
                        addressRepository.fetchStickyMessage(),
                        addressRepository.checkEligibility(),
                        addressRepository.fetchStickyLabel(),
                        module.moduleProps?.deliveryGuaranteeIndicatorImage,
                        getServiceGuaranteeLabel(module)
                    )
                )
            }
        }
    }
}
