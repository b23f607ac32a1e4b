package com.Bralenor.ab;

/** Variants of the app's XLabs experiments that screens branch on. */
public final class XLabsState {
    private XLabsState() {
    }

    public enum Variant {
        CONTROL,
        /** Product cards list their ingredients as pills. */
        NGH_INGREDIENTS_PILL
    }

    /** The out-of-delivery-area experiment: variant 2 also offers dine-in. */
    public enum OodaVariant { OODA_VARIANT_1, OODA_VARIANT_2 }
}
