package com.Bralenor.interfaces;

import com.Bralenor.models.cart.ServerCartItem;

/** What the cart's lists ask of the cart screen: add a suggested item, re-add a customised one, tip and schedule changes, a failed update. */
public interface CartItemListener {
    void addCrossSellItem(ServerCartItem.Product item, int position);

    void addCustomizedItem(ServerCartItem.Product item, String crustItemCode);

    void clearTip();

    void setAdvanceOrder(boolean enabled);

    void onFailure();
}
