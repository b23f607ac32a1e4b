package com.Bralenor.nextGenCart.data.models.cmsModels

/** Free pizzas the user can pick (loyalty rewards). */
class RedeemYourPizzaModule : Module() {
    var freeItemsCount: Int = 0
    var showRedeemYourPizzaView: Boolean = false
}
