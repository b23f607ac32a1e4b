/*
 * Sends analytics events to the TikTok Business SDK for checkout, home-screen impressions, payment
 * and order results, and add-to-cart actions. Each method builds one TTBaseEvent with an event
 * name and a set of string-keyed properties. It adds a current screen name, which is either fixed
 * in the method or passed in, and the previous screen name, read from the MyApplication singleton
 * and lowercased. It then passes the built event to TikTokBusinessSdk.trackTTEvent. The object
 * holds no state of its own: shared values such as cart id, cohort id and login flag are read from
 * MyApplication, AppPreferences and PrefReader at the moment of each call, and the methods need no
 * particular call order.
 */
package com.Bralenor.tikTokEvent

import android.content.Context
import android.text.TextUtils
import com.Bralenor.MyApplication
import com.Bralenor.models.MenuItemModel
import com.Bralenor.utils.AppPreferences
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.PrefReader
import com.Bralenor.utils.Util
import com.Bralenor.utils.UtilKt
import com.dominos.bd.R
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.TTBaseEvent
import java.util.Locale

/**
 * A Kotlin object, so there is a single shared instance and callers use TikTokEventHandler.trackX
 * directly without creating or holding one.
 */
object TikTokEventHandler {
    /**
     * The six arrays are parallel per-item lists, and each is joined separately into one
     * comma-separated property. For example, itemNameArray ["A","B"] and quantityArray ["1","2"]
     * become "A,B" and "1,2". Positions line up only if the caller fills every array in the same
     * item order, and an empty array gives an empty string. Unlike most methods here, the event
     * name comes from the caller, while eventAction stays "checkOut".
     */
    fun trackCheckout(
        itemNameArray: ArrayList<String>,
        itemSKUArray: ArrayList<String>,
        quantityArray: ArrayList<String>,
        priceArray: ArrayList<String>,
        sizeArray: ArrayList<String>,
        crustArray: ArrayList<String>,
        checkOutStep: String,
        checkoutOption: String,
        eventName: String
    ) {
        // Every step that builds or sends the event sits in this try, so an Exception from a
        // property value, from reading the previous screen name or from the SDK is logged instead
        // of reaching the checkout flow.
        try {
            // currentScreenName is fixed as "cart screen" whatever screen actually calls this.
            // previousScreenName is lowercased with Locale.ROOT, so the value does not change with
            // the device language. If that field is null, the exception is caught below.
            val event = TTBaseEvent.newBuilder(eventName)
                .addProperty("eventAction", "checkOut")
                .addProperty("itemName", TextUtils.join(",", itemNameArray))
                .addProperty("itemSku", TextUtils.join(",", itemSKUArray))
                .addProperty("quantity", TextUtils.join(",", quantityArray))
                .addProperty("price", TextUtils.join(",", priceArray))
                .addProperty("itemSize", TextUtils.join(",", sizeArray))
                .addProperty("itemCrust", TextUtils.join(",", crustArray))
                .addProperty("checkOutStep", checkOutStep)
                .addProperty("checkOutOption", checkoutOption)
                .addProperty("currentScreenName", "cart screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // build() turns the builder into the event that the SDK queues or sends; nothing is
            // tracked if any earlier step threw.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // The exception's message can be null; it is passed to the logger as it is, under a
            // fixed tag.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * sectionPosition may be null and is passed through unchanged.
     */
    fun trackLocationBarImpression(sectionPosition: String?) {
        try {
            // eventCategory is the text of a string resource, so the recorded value follows the
            // app's current language rather than being a fixed key.
            val event = TTBaseEvent.newBuilder("Impression")
                .addProperty("userAction", "Impression")
                .addProperty("sectionName", "locationBar")
                .addProperty("sectionPosition", sectionPosition)
                .addProperty(
                    "eventCategory",
                    MyApplication.getInstance().resources.getString(R.string.txt_give_us_your_exact_location_for_a_seamless_delivery)
                )
                .addProperty("currentScreenName", "nextgen home screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sent only after every property has been added, so a failure while reading the string
            // resource means no event is sent at all.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Same logging path as the other methods: failures are recorded and otherwise ignored.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * orderType is recorded as the event category, and orderTypeSectionPos is the position inside
     * the order-type section.
     */
    fun trackDistanceImpression(
        orderType: String,
        orderTypeSectionPos: Int,
        distance: String,
        sectionPosition: String
    ) {
        try {
            // The event name "Distance_Impression" differs from the generic "Impression" the other
            // home-screen sections use. The position Int is sent as text, for example 2 becomes
            // "2", while distance goes through exactly as the caller formatted it.
            val event = TTBaseEvent.newBuilder("Distance_Impression")
                .addProperty("sectionName", "orderType")
                .addProperty("userAction", "Impression")
                .addProperty("sectionPosition", sectionPosition)
                .addProperty("distance", distance)
                .addProperty("positionWithinSection", orderTypeSectionPos.toString())
                .addProperty("eventCategory", orderType)
                .addProperty("currentScreenName", "nextgen home screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Hands the finished event to the SDK; nothing is stored here after the call.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Logged and swallowed so a tracking failure does not interrupt rendering of the
            // order-type section.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * fromSection becomes subSectionName, and menuCategories is sent both as a count and as the
     * list itself.
     */
    fun trackFullMenuImpression(
        fromSection: String,
        sectionPos: String,
        menuCategories: List<String>?
    ) {
        try {
            // menuCount is the list size turned into text, for example three categories give "3".
            // The list object itself is attached under menuCategories.
            val event = TTBaseEvent.newBuilder("Impression")
                .addProperty("sectionName", "full menu")
                .addProperty("userAction", "Impression")
                .addProperty("sectionPosition", sectionPos)
                .addProperty("subSectionName", fromSection)
                .addProperty("menuCount", menuCategories?.size.toString())
                .addProperty("menuCategories", menuCategories)
                .addProperty("currentScreenName", "nextgen home screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sends the full-menu impression built above.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Any failure in building or sending is only logged.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * The lightest event here: it carries only the user action, the caller's category and the two
     * screen names.
     */
    fun trackCsatNpsImpression(categoryType: String?) {
        try {
            // categoryType may be null and is added as given; the event name is fixed as
            // "CSAT_NPS_IMPRESSION".
            val event = TTBaseEvent.newBuilder("CSAT_NPS_IMPRESSION")
                .addProperty("userAction", "Impression")
                .addProperty("eventCategory", categoryType)
                .addProperty("currentScreenName", "nextgen home screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sends the CSAT/NPS impression.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Failures are logged under the fixed tag.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * Records the bottom offer strip. stripText is stored as the category, and offerType may be
     * null.
     */
    fun trackOfferStripImpression(stripText: String, offerType: String?) {
        try {
            // subCategory is always "bottom strip", which separates this event from the banner
            // impression in trackOfferBannerImpression that shares the "offer" family of section
            // names.
            val event = TTBaseEvent.newBuilder("Impression")
                .addProperty("sectionName", "offer section")
                .addProperty("userAction", "Impression")
                .addProperty("eventCategory", stripText)
                .addProperty("offerType", offerType)
                .addProperty("subCategory", "bottom strip")
                .addProperty("currentScreenName", "nextgen home screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sends the strip impression.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Logged and swallowed like every other method.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * positionWithInSection is an Int and is converted to text below, while sectionPosition
     * arrives already as text.
     */
    fun trackOfferBannerImpression(
        bannerName: String?,
        sectionPosition: String,
        positionWithInSection: Int,
        offerType: String?
    ) {
        try {
            // bannerName is lowercased with Locale.ROOT only when it is not null; a null name
            // stays null through the safe call instead of throwing. For example, "Big Deal" is
            // recorded as "big deal".
            val event = TTBaseEvent.newBuilder("Impression")
                .addProperty("sectionName", "offer")
                .addProperty("userAction", "Impression")
                .addProperty("sectionPosition", sectionPosition)
                .addProperty("positionWithinSection", positionWithInSection.toString())
                .addProperty("offerType", offerType)
                .addProperty("eventCategory", bannerName?.lowercase(Locale.ROOT))
                .addProperty("currentScreenName", "nextgen home screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sends the banner impression.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Only the message is logged; the stack trace is not passed on.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * Uses the same property shape as trackOrderSuccessful. Only the event name "Payment_Status"
     * and the category "orderStatus" differ, and both screen values point at the thank-you screen.
     */
    fun trackPaymentStatus(eventAction: String?, eventLabel: String?) {
        try {
            // eventAction and eventLabel come straight from the caller and may be null.
            val event = TTBaseEvent.newBuilder("Payment_Status")
                .addProperty("eventCategory", "orderStatus")
                .addProperty("eventAction", eventAction)
                .addProperty("eventLabel", eventLabel)
                .addProperty("currentScreenName", "thank you screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sends the payment status event.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Logged under the fixed "TikTokEventHandler" tag.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * Records a completed order with the category fixed as "orderSuccessful"; the action and label
     * are chosen by the caller.
     */
    fun trackOrderSuccessful(eventAction: String?, eventLabel: String?) {
        try {
            // currentScreenName is fixed as "thank you screen" whichever screen actually calls
            // this.
            val event = TTBaseEvent.newBuilder("orderSuccessful")
                .addProperty("eventCategory", "orderSuccessful")
                .addProperty("eventAction", eventAction)
                .addProperty("eventLabel", eventLabel)
                .addProperty("currentScreenName", "thank you screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sends the order-success event.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Logs under this.javaClass.name, which for this object is its fully qualified class
            // name, instead of the short tag used by most other methods.
            DominosLog.log(this.javaClass.name, ex.message)
        }
    }

    /**
     * sectionPosition is a nullable Int and is added without converting it to a String, unlike the
     * position values in the other impression methods.
     */
    fun trackOrderTypeImpression(sectionPosition: Int?) {
        try {
            // Carries only the section name "orderType", the position and the screen names; there
            // is no category or distance here, unlike trackDistanceImpression.
            val event = TTBaseEvent.newBuilder("Impression")
                .addProperty("userAction", "Impression")
                .addProperty("sectionName", "orderType")
                .addProperty("sectionPosition", sectionPosition)
                .addProperty("currentScreenName", "nextgen home screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sends the order-type impression.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Failures are logged and ignored.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * context is used only to read the login flag from PrefReader.
     */
    fun trackHamburgerMenuImpression(context: Context?) {
        try {
            // loginStatus is "yes" when the "is_login" preference is true and "no" otherwise; the
            // default false means that a missing preference is reported as "no".
            val event = TTBaseEvent.newBuilder("Impression")
                .addProperty("userAction", "Impression")
                .addProperty("sectionName", "topBar")
                .addProperty("eventCategory", "hamburger menu")
                .addProperty(
                    "loginStatus",
                    if (PrefReader.getBoolean(context, "is_login", false)) "yes" else "no"
                )
                .addProperty("currentScreenName", "nextgen home screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sends the hamburger-menu impression.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Logged under the fixed tag.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * product may be null. In that case eventCategory becomes null and productRating becomes ""
     * rather than throwing.
     */
    fun trackProductImpression(
        sectionName: String,
        sectionPosition: Int,
        positionWithinSection: String,
        productTypeTag: String,
        product: MenuItemModel?
    ) {
        try {
            // The name is read once into a local val so that the null check and the lowercase call
            // below act on the same value.
            val name = product?.name
            // An empty productTypeTag is sent as "na" for both sellerType and productRatingType;
            // any other tag is sent unchanged to both keys. sectionPosition is passed as an Int.
            val event = TTBaseEvent.newBuilder("Impression")
                .addProperty("sectionName", sectionName)
                .addProperty("userAction", "Impression")
                .addProperty("sectionPosition", sectionPosition)
                .addProperty("positionWithinSection", positionWithinSection)
                .addProperty(
                    "eventCategory",
                    if (name != null) name.lowercase(Locale.ROOT) else null
                )
                .addProperty("sellerType", if (productTypeTag.isEmpty()) "na" else productTypeTag)
                .addProperty("productRating", product?.productRating ?: "")
                .addProperty("productRatingType", if (productTypeTag.isEmpty()) "na" else productTypeTag)
                .addProperty("currentScreenName", "nextgen home screen")
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sends the product impression.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Failures are logged under the fixed tag.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * Only menuItem and currentScreenName are required; every other argument defaults to null, and
     * these values are added to the event as null when omitted.
     */
    fun trackAddToCart(
        menuItem: MenuItemModel,
        itemPosition: String? = null,
        sectionName: String? = null,
        subSectionName: String? = null,
        sectionPosition: String? = null,
        positionWithinSection: String? = null,
        ingredientsList: ArrayList<String>? = null,
        toppingsList: ArrayList<String>? = null,
        cheeseAndSauceList: ArrayList<String>? = null,
        customization: String? = null,
        currentScreenName: String
    ) {
        // Reads four AppPreferences values during the build (cart id, cohort id, user frequency,
        // cross-sell algo), each with "" as its default, so they reflect state at call time.
        try {

            // quantity is always "1" for each call. Each veg, non-veg and default topping list
            // becomes the lowercased toString of the list when it is non-empty, or null when it is
            // empty or null. preferredToppingsCount adds the two list sizes, so 2 veg plus 1
            // non-veg gives 3. That sum and defaultToppingsListCount call size without a null
            // check, so a null list throws, and the exception is caught below. Caller lists of
            // ingredients, toppings, and cheese and sauce are sent only when non-empty, and are
            // null otherwise.
            val event = TTBaseEvent.newBuilder("Add_TO_CART")
                .addProperty("cartID", AppPreferences.getInstance().getString("pref_cart_id", ""))
                .addProperty("quantity", "1")
                .addProperty("price", menuItem.getTotalPrice(menuItem).toString())
                .addProperty(
                    "itemSku", menuItem.id
                )
                .addProperty("itemName", menuItem.name)
                .addProperty(
                    "itemSize",
                    menuItem.getSelectedSizeName(menuItem.selectedSizeId)
                )
                .addProperty(
                    "itemCrust",
                    menuItem.getSelectedCrutName(menuItem.selectedCrustId)
                )
                .addProperty(
                    "preferredVegToppings",
                    if (Util.getVegToppings(menuItem.addToppings) != null && Util.getVegToppings(menuItem.addToppings).size > 0)
                        Util.getVegToppings(menuItem.addToppings)?.toString()?.lowercase(Locale.ROOT) ?: "" else null
                )
                .addProperty("customization", customization)
                .addProperty(
                    "preferredNonVegToppings",
                    if (Util.getNonVegToppings(menuItem.addToppings) != null && Util.getNonVegToppings(menuItem.addToppings).size > 0)
                        Util.getNonVegToppings(menuItem.addToppings)?.toString()?.lowercase(Locale.ROOT) ?: "" else null
                )
                .addProperty(
                    "preferredToppingsList",
                    UtilKt.getPreferredToppingsList(menuItem),
                )
                .addProperty(
                    "preferredToppingsCount",
                    Util.getVegToppings(menuItem.addToppings).size + Util.getNonVegToppings(menuItem.addToppings).size
                )
                .addProperty(
                    "defaultToppingsList",
                    if (Util.getDefaultToppings(menuItem.addToppings) != null && Util.getDefaultToppings(menuItem.addToppings).size > 0)
                        Util.getDefaultToppings(menuItem.addToppings)?.toString()?.lowercase(Locale.ROOT) ?: "" else null
                )
                .addProperty(
                    "defaultToppingsListCount",
                    Util.getDefaultToppings(menuItem.addToppings).size
                )
                .addProperty(
                    "totalToppingsList",
                    UtilKt.getTotalToppingsList(menuItem),
                )
                .addProperty("totalToppingsListCount", UtilKt.getTotalToppingsCount(menuItem))
                .addProperty("sectionPosition", sectionPosition)
                .addProperty("itemPOSITION", itemPosition)
                .addProperty("positionWithinSection", positionWithinSection)
                .addProperty("sectionName", sectionName)
                .addProperty("subSectionName", subSectionName)
                .addProperty(
                    "cohortId",
                    AppPreferences.getInstance().getString("pref_cohort_id", "")
                )
                .addProperty(
                    "userFrequency",
                    AppPreferences.getInstance().getString("pref_user_frequency", "") as String
                )
                .addProperty(
                    "productRating",
                    menuItem.productRating
                )
                .addProperty(
                    "productRatingType",
                    menuItem.productRatingType
                )
                .addProperty(
                    "ingredientsList",
                    if (ingredientsList != null && ingredientsList.size > 0) ingredientsList else null
                )
                .addProperty(
                    "toppingsList",
                    if (toppingsList != null && toppingsList.size > 0) toppingsList else null
                )
                .addProperty(
                    "cheeseAndSauceList",
                    if (cheeseAndSauceList != null && cheeseAndSauceList.size > 0) cheeseAndSauceList else null
                )
                .addProperty(
                    "algoType",
                    AppPreferences.getInstance().getString("pref_ds_cross_sell_algo", "")
                )
                .addProperty("currentScreenName", currentScreenName)
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )

            // Sends the add-to-cart event after every property, including all the topping lookups,
            // has been computed.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Any exception from the menu item getters or the Util topping helpers ends up here,
            // and no event is sent.
            DominosLog.log("TikTokEventHandler", ex.message)
        }
    }

    /**
     * Uses the same "Add_TO_CART" event name as trackAddToCart but takes plain values instead of a
     * MenuItemModel. Here quantity is itemCountInCategory rather than a fixed "1", and the current
     * screen name is supplied by the caller.
     */
    fun trackAddToCartBySku(
        itemSku: String?,
        sectionName: String,
        itemName: String? = null,
        itemCountInCategory: Int?,
        itemPrice: String?,
        category: String?,
        screenName: String?,
        size: String? = null,
        crust: String? = null,
        finalToppings: ArrayList<ArrayList<String>>? = null
    ) {
        try {
            // finalToppings, a list of lists, is attached as it is under totalToppingsList.
            // category is sent as productCategory, a key that trackAddToCart does not set.
            val event = TTBaseEvent.newBuilder("Add_TO_CART")
                .addProperty("cartID", AppPreferences.getInstance().getString("pref_cart_id", ""))
                .addProperty("itemSku", itemSku)
                .addProperty("sectionName", sectionName)
                .addProperty("itemName", itemName)
                .addProperty("quantity", itemCountInCategory)
                .addProperty("price", itemPrice)
                .addProperty("itemSize", size)
                .addProperty("itemCrust", crust)
                .addProperty("totalToppingsList", finalToppings)
                .addProperty("productCategory", category)
                .addProperty(
                    "userFrequency",
                    AppPreferences.getInstance().getString("pref_user_frequency", "") as String
                )
                .addProperty("currentScreenName", screenName)
                .addProperty(
                    "previousScreenName",
                    MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT)
                )
            // Sends the event built from the values passed in.
            TikTokBusinessSdk.trackTTEvent(event.build())
        } catch (ex: Exception) {
            // Like trackOrderSuccessful, this logs under the object's class name rather than the
            // short tag.
            DominosLog.log(this.javaClass.name, ex.message)
        }
    }
}
