package com.Bralenor.models.cart;

import java.io.Serializable;

/** One line of the local cart (a row of CartORM's table). */
public class CartItemModel implements Serializable {
    public String dealId;
    /** The JSON of the line's menu item (MenuItemModel). */
    public String menuItemJson;
    public String itemId;
    public String itemKey;
    public int quantity;
    public String customization;
    public String parentKey;
    public boolean qtyModifiable;
    public boolean isFree;

    // next-gen cart: the line's product, its deal group (EDV) and its menu item
    public String productId;
    public String promoGroupId;
    public int qty;
    public com.Bralenor.models.MenuItemModel menuItemModel;

    public String getItemId() {
        return itemId;
    }
}
