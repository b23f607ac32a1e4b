package com.Bralenor.enums;

/**
 * Loyalty programs a user can be enrolled in.
 */
public final class LoyaltyProgramType {

    private LoyaltyProgramType() {
    }

    /** Program codes, compared by name with the stored loyalty card code. */
    public enum LoyaltyProgramKind {
        POTP2
    }

    /** How a program is earned: PAYMENT programs are tied to a payment option. */
    public enum Type {
        PAYMENT
    }
}
