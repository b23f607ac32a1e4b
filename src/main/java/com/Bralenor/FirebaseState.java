package com.Bralenor;

/**
 * Experiment states the app reads from its remote configuration (the abConfig block of the app
 * config). MyApplication resolves the current values.
 */
public final class FirebaseState {

    private FirebaseState() {
    }

    /** How the home screen shows the offer widgets. */
    public enum OfferDisplayMode {
        SHOW_GENERIC_OFFER_ONLY,
        SHOW_SAME_LIKE_GENERIC_OFFER_ONLY,
        SHOW_BOTH_OFFERS_FLOATING_ON_BOTTOM,
        SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_BOTTOM,
        SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE,
        SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE
    }

    /** Where the floating offer strip sits on the home screen. */
    public enum FloatingOfferVariant {
        SHOW_BOTH_OFFERS_FLOATING_ON_BOTTOM,
        SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_BOTTOM,
        SHOW_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE,
        SHOW_SAME_LIKE_BOTH_OFFERS_FLOATING_ON_TOP_WITH_MILESTONE
    }
}
