package com.Bralenor.models;

import java.util.ArrayList;

/** The user's wallets (title and balance) as last answered; only the enabled ones count. */
public class WalletDataModel {
    public ArrayList<Data> data;

    public static class Data {
        public String title;
        public String amount;
        public boolean enabled;
    }
}
