package com.Bralenor.models.cart;

import com.Bralenor.models.payment.PaymentOptions;

import java.io.Serializable;
import java.util.ArrayList;

/** The cart as the server holds it. */
public class ServerCartItem implements Serializable {

    /** The items the server accepted. */
    public ArrayList<Product> validItems;

    /** One item line of the cart. */
    public static class Product implements Serializable {
    }

    /** A promo applied to the cart and the payment options it needs. */
    public static class Promo implements Serializable {
        public ArrayList<PaymentOptions> paymentOptions;
    }
}
