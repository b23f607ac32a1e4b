package com.Bralenor.nextGenCart.data.models.cmsModels

/**
 * The content-managed settings of a cart module: its type (MODULE_CART_ADDRESS, MODULE_CART_ITEMS …)
 * and the texts, icons and switches its widget shows. Each module reads the ones it needs.
 */
class ModuleProps(
    var type: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var titleColor: String? = null,
    // address
    var tsgLabel: String? = null,
    var deliveryGuaranteeIndicatorImage: String? = null,
    var deliveryGuaranteeNotApplicableForBulkOrderMessage: String? = null,
    // items and cross-sell
    var addMoreItemsText: String? = null,
    var selectAllFilter: String? = null,
    var collectionMenuIcon: String? = null,
    // coupons
    var showOldTimerLayoutOnCouponPage: Boolean = false,
    var isVerticalOrientationType: Boolean? = null,
    // dynamic widgets: the modules that use a widget's answer, comma separated
    var consumersDynamicWidgetApi: String? = null,
    // sticky bottom (payment) strip
    var offerAppliedAnimation: String? = null,
    var savingStripTitle: String? = null,
    var savingStripIcon: String? = null,
    var bottomStripBackgroundColor: String? = null,
    var bottomStripIconLottieUrl: String? = null,
    // wallet
    var leftIcon: String? = null,
    var payTitle: String? = null,
    var expiryTextColorCode: String? = null,
    var checkbox: String? = null,
    var checkboxSelected: String? = null,
    // loyalty
    var loyaltyTitle: String? = null,
    var loyaltySubTitle: String? = null,
    var loyaltyPointsInfo: String? = null,
    var loyaltyEnrollCTAtext: String? = null,
    var loyaltyAddItemCTAtext: String? = null,
    var loyaltyNavigation: Boolean? = null,
    var disableEnrolledUserCount: Boolean? = null,
    // redeem your pizza
    var redeemYourPizzaText: String? = null,
    var selectButtonText: String? = null
)
