package com.Bralenor.nextGenCart.repository

/*
 * The next-generation cart's parts name its one repository (cart items, CMS modules, payment
 * options, addresses, loyalty) under several names; one class, CartRepository, holds it all.
 */
typealias AddressRepository = CartRepository
typealias LoyaltyRepository = CartRepository
