package com.Bralenor.nexgencoupons.data.models

import com.Bralenor.models.reward.TermsConditionResponse

/** An offer with its terms, as the terms sheet shows them. */
class TncParam(
    val data: NextGenOffersData,
    val tncResponse: TermsConditionResponse,
    val params: NextGenCouponsParams
)
