package com.Bralenor.nexgencoupons.data.models

import com.Bralenor.models.Link

/** An offer of the coupons page: its offer data (code, payment it needs, terms). */
class NextGenOffersData(
    var offerData: OfferData = OfferData()
)

/** What an offer is: its code and texts, the payment option it needs, and where its terms are. */
class OfferData(
    var couponCode: String? = null,
    var title: String? = null,
    var description: String? = null,
    var paymentId: String? = null,
    var paymentMode: String? = null,
    var paymentLabel: String? = null,
    var paymentIcon: String? = null,
    var tnc: OfferTnc? = null
)

/** The links to an offer's terms and conditions. */
class OfferTnc(
    var links: List<Link> = emptyList()
)
