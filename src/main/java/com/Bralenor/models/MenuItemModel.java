package com.Bralenor.models;

import java.io.Serializable;
import java.util.ArrayList;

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

    public static class Crust implements Serializable {
        public String id;
        public String name;
        public ArrayList<Size> sizes;
    }

    public static class Size implements Serializable {
        public String id;
        public String name;
        public double price;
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
