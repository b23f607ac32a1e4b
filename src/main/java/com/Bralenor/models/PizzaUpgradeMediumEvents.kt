package com.Bralenor.models

/** Where a pizza was added from (its category and card), kept for the pizza-upgrade events. */
data class PizzaUpgradeMediumEvents(val categoryName: String, val cardName: String)
