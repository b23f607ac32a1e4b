package com.Bralenor.nextGenCart.data.models.cmsModels

/** The tip for the delivery rider. */
class CartTipsModule : Module() {
    var showTipAnimation: Boolean = false
}
