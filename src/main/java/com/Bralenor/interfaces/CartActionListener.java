package com.Bralenor.interfaces;

/** Told a cart line's quantity is to change (a quantity control, or a confirmation that zeroes lines). */
public interface CartActionListener {
    void onQuantityChanged(int position, int quantity);
}
