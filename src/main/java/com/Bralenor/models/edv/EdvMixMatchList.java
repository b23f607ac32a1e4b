package com.Bralenor.models.edv;

import com.Bralenor.models.MenuItemModel;

import java.util.ArrayList;

/** The EDV (everyday value) mix-and-match deals of a store and the items each deal can hold. */
public class EdvMixMatchList {
    public String status;
    public String displayMsg;
    public String header;
    public EdvMixMatchMenu edvMixMatchMenu;

    public static class EdvMixMatchMenu {
        public EdvDeal edv49;
    }

    /** One deal: the items to choose from and its lowest price. */
    public static class EdvDeal {
        public ArrayList<MenuItemModel> data;
        public float startPrice;
    }
}
