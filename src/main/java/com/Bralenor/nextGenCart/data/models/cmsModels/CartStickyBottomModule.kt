package com.Bralenor.nextGenCart.data.models.cmsModels

/** The payment strip at the bottom of the cart. */
class CartStickyBottomModule : Module()
