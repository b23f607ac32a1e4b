package com.Bralenor.nextGenCart.events

/** Route a cart event came by. */
enum class CartRouteSource(val value: String) {
    RouteSourceValues("Cart")
}
