package com.Bralenor.Controllers;

import android.content.Context;

/**
 * The cart screen's controller. The screen only creates it with its context; the cart's calls
 * themselves are PaymentViewModel's, so it holds nothing yet.
 */
public class CartController {

    public CartController(Context context) {
    }
}
