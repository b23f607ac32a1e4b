package com.Bralenor.models.widgetStaticData

import com.Bralenor.models.next_gen_home.BannerWidgetItem

/** The cart page's banner widgets (top banner, bottom strip, apply-offer card, loyalty enrol nudge). */
class BannerWidgetDataResponse : com.Bralenor.models.BaseResponseModel() {
    var topbanner: ArrayList<BannerWidgetItem>? = null
    var bottomWidget: ArrayList<BannerWidgetItem>? = null
    var applyOffer: ArrayList<BannerWidgetItem>? = null
    var loyaltyEnrollWidget: ArrayList<BannerWidgetItem>? = null
}
