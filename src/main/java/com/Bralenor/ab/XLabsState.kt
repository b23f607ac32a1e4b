package com.Bralenor.ab

/** The states of the app's experiments (XLabs) that screens branch on. */
class XLabsState {
    /** The out-of-delivery-area experiment: variant 2 also offers dine-in. */
    enum class OodaVariant { OODA_VARIANT_1, OODA_VARIANT_2 }
}
