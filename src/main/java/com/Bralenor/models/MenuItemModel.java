package com.Bralenor.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * A menu item. An item with crusts (each with its sizes) can be customised; the chosen crust and
 * size are kept by id.
 */
public class MenuItemModel implements Serializable {
    public String id;
    public String skuId;
    public String name;
    public ArrayList<Crust> crust;
    public String selectedSizeId;
    public String selectedCrustId;
    public String defaultselectedSizeId;
    public String defaultselectedCrustId;
    public boolean isCustomizable;
    public boolean qtyModifiable;

    // menu (EDV deals, collections): the item's code, picture, prices and toppings
    public String code;
    public String itemId;
    public String image;
    public String dealId;
    /** 1 for non-veg, anything else veg. */
    public int productType;
    /** Price of the item as offered (in a deal: the deal price of its default crust and size). */
    public float price;
    /** The price before the offer. */
    public float defaultPrice;
    public float mrp;
    /** Amount saved against defaultPrice. */
    public int discount;
    public int qty;
    public String default_crust;
    public boolean isChecked;
    public boolean isExtraCheeseAdded;
    public ArrayList<String> defaultToppings;
    public ArrayList<ToppingModel> addToppings;
    public ArrayList<ToppingModel> replaceToppings;
    public ArrayList<ToppingModel> deleteToppings;
    public ArrayList<String> totalSizes;
    public ArrayList<String> totalToppings;
    public ArrayList<String> totalToppingsid;

    // menu (collections, product cards)
    public String categoryName;
    public String description;
    /** A pizza (has crusts and sizes to choose from); other items are sides, desserts, drinks. */
    public boolean isItemPizza;
    public boolean isPizzaCustomized;
    // next-gen cart: a free item of the loyalty programme
    public boolean potpFreeItem;
    /** The crust and size the free item comes in (next-gen coupons). */
    public String freeCrustId;
    public String freeSizeId;
    public boolean isNonVegToppingAdded;
    public boolean isBestSeller;
    public Boolean isCrossSellViewAnimated;
    /** Regular price of a pizza's chosen crust and size, before the offer. */
    public float mOldPriceOfPizza;
    /** Regular price of an item that is not a pizza, as text. */
    public String originalPrice;
    public String productModel;
    public String productImageMediaPath;
    public String productVideoMediaPath;
    public String productRating;
    public String productRatingType;
    public String customisedTagTitle;
    public String customiseTagTitle;
    public int toppingInfoCount;
    public ArrayList<String> allowedToppings;
    public ArrayList<com.Bralenor.models.next_gen_home.SuggestionsItem> upSellData;
    public transient com.Bralenor.models.next_gen_home.ModuleProps moduleProps;
    public ProductTag topLeftTag;
    public ProductTag topRightTag;
    public ProductTag bottomLeftTag;
    /** Size ids of every crust, filled by setTotalSizesIdArrayList: size id to its name. */
    public java.util.HashMap<String, String> totalSizesMap = new java.util.HashMap<>();

    /** A label drawn on a product card (icon and/or text, with its colours). */
    public static class ProductTag implements Serializable {
        public String icon;
        public String displayName;
        public String textColor;
        public String backgroundColor;
        public String borderColor;
        public Integer iconWidth;
        public Integer iconHeight;
    }

    /** Fills totalSizes and totalSizesMap with the sizes any crust offers. */
    public void setTotalSizesIdArrayList() {
        totalSizes = new ArrayList<>();
        totalSizesMap.clear();
        if (crust == null) return;
        for (Crust c : crust) {
            if (c.sizes == null) continue;
            for (Size s : c.sizes) {
                if (!totalSizesMap.containsKey(s.id)) totalSizes.add(s.id);
                totalSizesMap.put(s.id, s.name);
            }
        }
    }

    public static class Crust implements Serializable {
        public String id;
        public String name;
        public ArrayList<Size> sizes;

        public String getCrustId() {
            return id;
        }
    }

    public static class Size implements Serializable {
        public String id;
        public String name;
        public float price;
        public float mrp;
    }

    /** The chosen size under the chosen crust (the default ones when none is chosen); null if none. */
    private Size selectedSize() {
        if (crust == null) return null;
        String crustId = selectedCrustId != null ? selectedCrustId : default_crust;
        for (Crust c : crust) {
            if (c.sizes == null || (crustId != null && !crustId.equals(c.id))) continue;
            for (Size s : c.sizes) {
                if (selectedSizeId == null || selectedSizeId.equals(s.id)) return s;
            }
        }
        return null;
    }

    /** Price of the item's chosen crust and size plus its added toppings, as shown ("149", "149.50"). */
    public String getTotalPrice(MenuItemModel item) {
        float total = item.totalPriceValue();
        return total % 1f == 0f ? String.valueOf((int) total) : String.format(java.util.Locale.ENGLISH, "%.2f", total);
    }

    /** Price of the chosen crust and size (the item's price when it has none) plus added toppings. */
    public float totalPriceValue() {
        Size size = selectedSize();
        float total = size != null ? size.price : price;
        if (addToppings != null) {
            for (ToppingModel t : addToppings) total += t.price;
        }
        return total;
    }

    /** The chosen size's price before the offer, as text; "" when the item has no such size. */
    public String getOldPriceForCrust() {
        Size size = selectedSize();
        return size == null ? "" : String.valueOf(size.mrp);
    }

    /** In an EDV49 deal: a pizza costs its crust, size and toppings; a side its price. */
    public float getTotalPriceIncludingSidesEDV49(MenuItemModel item) {
        return item.crust != null ? item.totalPriceValue() : item.price;
    }

    /** Orders by discount, lowest first. */
    public static class SortByHighToLowDiscount implements Comparator<MenuItemModel> {
        @Override
        public int compare(MenuItemModel a, MenuItemModel b) {
            return Integer.compare(a.discount, b.discount);
        }
    }

    /** Orders pizzas and sides together by what each costs in the deal, lowest first. */
    public static class SortByHighToLowPriceWithSidesAndPizza implements Comparator<MenuItemModel> {
        @Override
        public int compare(MenuItemModel a, MenuItemModel b) {
            return Float.compare(a.getTotalPriceIncludingSidesEDV49(a), b.getTotalPriceIncludingSidesEDV49(b));
        }
    }

    /** Name of the size with this id under any crust; "" when there is none. */
    public String getSelectedSizeName(String sizeId) {
        if (crust != null && sizeId != null) {
            for (Crust c : crust) {
                if (c.sizes == null) continue;
                for (Size s : c.sizes) {
                    if (sizeId.equals(s.id)) return s.name;
                }
            }
        }
        return "";
    }

    /** Name of the crust with this id; "" when there is none. */
    public String getSelectedCrutName(String crustId) {
        if (crust != null && crustId != null) {
            for (Crust c : crust) {
                if (crustId.equals(c.id)) return c.name;
            }
        }
        return "";
    }
}
