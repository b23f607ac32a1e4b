package com.Bralenor.adapters;

/** The cart's sections list; the cart screen only declares a field of it. */
public class CartSectionAdapter {
}
