package com.Bralenor.nextGenCart.repository

/*
 * The next-generation cart's parts name its one repository (cart items, CMS modules, payment
 * options, addresses, loyalty) under several names; one class, CartRepository3, holds it all.
 */
typealias CartRepository = CartRepository3
typealias CartRepository2 = CartRepository3
typealias AddressRepository = CartRepository3
typealias LoyaltyRepository = CartRepository3
