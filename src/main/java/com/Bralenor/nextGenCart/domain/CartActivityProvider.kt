package com.Bralenor.nextGenCart.domain

/** The helpers import it by this name; it is CartAnalyticsMapper's. */
typealias CartActivityProvider = CartAnalyticsMapper.CartActivityProvider
