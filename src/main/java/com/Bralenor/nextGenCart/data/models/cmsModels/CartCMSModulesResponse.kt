package com.Bralenor.nextGenCart.data.models.cmsModels

import com.google.gson.JsonObject

/** The cart's layout from the content server: its modules in order, as plain JSON until typed. */
class CartCMSModulesResponse(
    var modules: List<JsonObject>? = null,
    var message: String? = null
)
