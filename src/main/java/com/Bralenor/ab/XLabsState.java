package com.Bralenor.ab;

/** Variants of the app's XLabs experiments. */
public final class XLabsState {
    private XLabsState() {
    }

    public enum Variant {
        CONTROL,
        /** Product cards list their ingredients as pills. */
        NGH_INGREDIENTS_PILL
    }
}
