package com.Bralenor.nextGenCart.data.models.cmsModels

/** The loyalty programme: points of an enrolled user, or the offer to enrol. */
class CartLoyaltyModule : Module() {
    var isUserEnrolled: Boolean = false
    var loyaltyPoints: Int = 0
    var loyaltyInfoMsg: String? = null
    var enrolledUsers: String? = null
    var rewardMultiplier: String? = null
    var showAddItems: Boolean = false
}
