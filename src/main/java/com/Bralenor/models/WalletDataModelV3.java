package com.Bralenor.models;

/** The user's loyalty balances as analytics report them. */
public class WalletDataModelV3 {

    public static class MoengageLoyaltyDetails {
        public String cashBackPoints;
        public String points;
        public String freeSlices;
        public String freeItems;
    }
}
