package com.Bralenor.interfaces;

import com.Bralenor.models.cart.ServerCartItem;

/**
 * What the cart's lists ask of the cart screen: one more or one less of a line, customise a line,
 * add a suggested item, re-add a customised one, tip and schedule changes, a failed update.
 */
public interface CartItemListener {
    void incrementItemQuantity(int position, ServerCartItem.Product product);

    void decreaseItemQuantity(int position, ServerCartItem.Product product);

    void customiseItem(int position);

    void addCrossSellItem(ServerCartItem.Product item, int position);

    void addCustomizedItem(ServerCartItem.Product item, String crustItemCode);

    void clearTip();

    void setAdvanceOrder(boolean enabled);

    void onFailure();
}
