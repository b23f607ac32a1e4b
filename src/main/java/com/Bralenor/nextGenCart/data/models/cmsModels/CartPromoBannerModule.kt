/*
 * Holds the promo banner module's server-sent texts and links, plus a drawable kept out of JSON.
 */
package com.Bralenor.nextGenCart.data.models.cmsModels

/** A promotion banner, optionally leading somewhere. */
class CartPromoBannerModule : Module() {
    var title: String? = null
    var iconUrl: String? = null
    var navAction: String? = null
    var navCTAIcon: String? = null
    var animationUrl: String? = null
    var showBanner: Boolean = false
    var isValidItemPresent: Boolean = false
    /**
     * Gson skips transient fields, so background is never read from or written to JSON.
     */
    @Transient
    var background: android.graphics.drawable.Drawable? = null
}
