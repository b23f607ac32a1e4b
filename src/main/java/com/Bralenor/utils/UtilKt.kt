package com.Bralenor.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** Kotlin-side helpers that the files call as `UtilKt.x(...)` (Java: also `UtilKt.Companion.x()`). */
class UtilKt {

    // cart: Java callers reach these through UtilKt.INSTANCE

    /** Server text with HTML markup, as styled text. */
    fun fromHtml(text: String?): android.text.Spanned =
        androidx.core.text.HtmlCompat.fromHtml(text ?: "", androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** Server text with HTML markup, as plain text (for analytics labels). */
    fun toPlainText(text: String?): String = fromHtml(text).toString().trim()

    /** A banner title without its surrounding blanks ("" for none). */
    fun formatTitle(title: String?): String = title?.trim() ?: ""

    /** template with its {placeholder} (or %s) filled with value, e.g. "Add {amount} more" and 120. */
    fun replacePlaceholder(template: String?, value: Any?): String {
        val text = template ?: return ""
        val filled = text.replace(Regex("\\{[^}]*\\}"), value?.toString() ?: "")
        return if (filled != text) filled else text.replace("%s", value?.toString() ?: "")
    }

    companion object {

        @JvmField
        val INSTANCE = UtilKt()

        /** The experiment variant this user is in (sent with an order). */
        fun getAbTestVariant(): com.Bralenor.ab.VwoState.Variant = com.Bralenor.ab.VwoImplementation.getInstance().variant

        /** The same as the instance's fromHtml (Java: UtilKt.Companion.fromHtml). */
        fun fromHtml(text: String?): android.text.Spanned = INSTANCE.fromHtml(text)

        /**
         * Whether the next-gen menu is on: the app config's abConfig entry "nextGenMenu" has
         * "enabled": true. Off without a config or entry.
         */
        fun isNextGenMenuEnabled(): Boolean {
            val entry = Util.getAppConfig()?.abConfig?.get("nextGenMenu") ?: return false
            return entry["enabled"] == true
        }

        /** dp to whole pixels at the device's density (140 dp at density 3 is 420 px). */
        @JvmStatic
        fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

        /**
         * Whether the new menu screen is on: the app config's abConfig entry "newMenu" has
         * "enabled": true. Off without a config or entry.
         */
        @JvmStatic
        fun isNewMenuEnabled(): Boolean {
            val entry = Util.getAppConfig()?.abConfig?.get("newMenu") ?: return false
            return entry["enabled"] == true
        }

        /** Epoch milliseconds as "dd MMM, hh:mm a" ("05 Mar, 07:30 PM"). */
        @JvmStatic
        fun formatEpochMillis(millis: Long): String =
            java.text.SimpleDateFormat("dd MMM, hh:mm a", java.util.Locale.ENGLISH).format(java.util.Date(millis))

        // location and addresses (FindStoreMapActivity)

        /**
         * The variant of the "ooda" experiment (out of delivery area: what the store map offers):
         * the app config's abConfig entry "ooda", "variant" 2 is OODA_VARIANT_2, any other
         * OODA_VARIANT_1; null without an entry.
         */
        @JvmStatic
        fun getOodaVariant(): com.Bralenor.ab.XLabsState.OodaVariant? {
            val entry = Util.getAppConfig()?.abConfig?.get("ooda") ?: return null
            return if ((entry["variant"] as? Number)?.toInt() == 2) com.Bralenor.ab.XLabsState.OodaVariant.OODA_VARIANT_2
            else com.Bralenor.ab.XLabsState.OodaVariant.OODA_VARIANT_1
        }

        /** Whether the store map folds away while the address form is typed in: abConfig "collapsibleMap" "enabled". */
        @JvmStatic
        fun isCollapsibleMapEnabled(): Boolean = Util.getAppConfig()?.abConfig?.get("collapsibleMap")?.get("enabled") == true

        // menu (product cards, collections)

        /** Whether the item sells below its regular price, and the amount saved ("50"). */
        @JvmStatic
        fun getDiscountInfo(product: com.Bralenor.models.MenuItemModel): Pair<Boolean, String> {
            val price = product.totalPriceValue()
            val regular = if (product.isItemPizza) product.mOldPriceOfPizza else product.originalPrice?.toFloatOrNull() ?: 0f
            return if (regular > price) Pair(true, formatPrice(regular - price)) else Pair(false, "")
        }

        /** A price without a needless fraction: 149.0 as "149", 149.5 as "149.50". */
        @JvmStatic
        fun formatPrice(price: Float): String =
            if (price % 1f == 0f) price.toInt().toString() else String.format(java.util.Locale.ENGLISH, "%.2f", price)

        @JvmStatic
        fun isPizzaUpgradeEnabled(): Boolean = Util.getAppConfig()?.isPizzaUpgradeEnabled ?: false

        @JvmStatic
        fun isRatingEnabled(): Boolean = Util.getAppConfig()?.isProductRatingEnabled ?: false

        @JvmStatic
        fun isCrossSellEnabled(): Boolean = Util.getAppConfig()?.isCrossSellEnabled ?: false

        /** Whether cross-sell items come from the server's recommendation (else the static list). */
        @JvmStatic
        fun shouldUseCrossSellAlgo(): Boolean = Util.getAppConfig()?.isCrossSellAlgoEnabled ?: false

        /** Ids of the items the user customised. */
        @JvmStatic
        fun getCustomizedProductIds(): HashSet<String> =
            com.Bralenor.database.CustomizedMenuItemORM.getCustomizedIds(com.Bralenor.MyApplication.getInstance())

        @JvmStatic
        fun getProductAnalyticsName(product: com.Bralenor.models.MenuItemModel): String =
            (product.name ?: "").lowercase(java.util.Locale.ROOT)

        @JvmStatic
        fun trackItemAdded(productName: String, categoryName: String?, cardName: String) {
            com.Bralenor.utils.event.AnalyticsEventBuilder.create("Item Added").attribute("product_name", productName)
                .attribute("category", categoryName).attribute("card", cardName).send()
        }

        @JvmStatic
        fun trackItemRemoved(productName: String, categoryName: String?, cardName: String) {
            com.Bralenor.utils.event.AnalyticsEventBuilder.create("Item Removed").attribute("product_name", productName)
                .attribute("category", categoryName).attribute("card", cardName).send()
        }

        /** Where each pizza was added from, by item id, for the pizza-upgrade events. */
        @JvmStatic
        val pizzaUpgradeMediumEvents = HashMap<String, com.Bralenor.models.PizzaUpgradeMediumEvents>()

        @JvmStatic
        fun savePizzaUpgradeMediumEvents(itemId: String?, events: com.Bralenor.models.PizzaUpgradeMediumEvents) {
            if (itemId != null) pizzaUpgradeMediumEvents[itemId] = events
        }

        @JvmStatic
        fun getRatingTypeText(product: com.Bralenor.models.MenuItemModel): String? = product.productRatingType

        /**
         * A product card's ingredients: the item's default toppings as one line (the description
         * stays as bound); the ingredient lists are not drawn here.
         */
        @JvmStatic
        fun bindIngredients(
            ingredientText: android.widget.TextView,
            description: android.widget.TextView,
            ingredients1: androidx.recyclerview.widget.RecyclerView,
            ingredients2: androidx.recyclerview.widget.RecyclerView,
            fadingEdgeLayout: android.view.View,
            product: com.Bralenor.models.MenuItemModel,
            screenName: String,
            sectionPosition: String,
            productPosition: String,
            categoryName: String,
            fromNutritionCard: Boolean,
            viewType: Int,
            clickListener: (com.Bralenor.activity.fragment.next_gen_home.utils.HomePageAction) -> Unit,
        ) {
            val toppings = product.defaultToppings
            ingredientText.text = toppings?.joinToString(", ") ?: ""
            ingredientText.visibility = if (toppings.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
            ingredients1.visibility = android.view.View.GONE
            ingredients2.visibility = android.view.View.GONE
            fadingEdgeLayout.visibility = android.view.View.GONE
        }

        /** The number of toppings on the item (added and default) and their names, the added ones bold. */
        @JvmStatic
        fun getToppingDetails(item: com.Bralenor.models.MenuItemModel, context: android.content.Context): Pair<Int, CharSequence> {
            val text = android.text.SpannableStringBuilder()
            var count = 0
            item.addToppings?.forEach {
                if (text.isNotEmpty()) text.append(", ")
                val start = text.length
                text.append(it.name ?: "")
                text.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, text.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                count++
            }
            item.defaultToppings?.forEach {
                if (text.isNotEmpty()) text.append(", ")
                text.append(it)
                count++
            }
            item.toppingInfoCount = count
            return Pair(count, text)
        }

        /** Sets the height of a banner of the screen's width to that width over ratio. */
        @JvmStatic
        fun setAspectRatio(ratio: Float, params: android.view.ViewGroup.LayoutParams, context: android.content.Context) {
            params.height = (Util.getScreenSize(context).x / ratio).toInt()
        }

        // next-gen cart
        /** A server text that may hold HTML (bold, colour) as styled text; "" for null. */
        @JvmStatic
        fun formatText(text: String?): CharSequence =
            if (text.isNullOrEmpty()) "" else androidx.core.text.HtmlCompat.fromHtml(text, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)

        /** As formatText: a content text shown on a widget. */
        @JvmStatic
        fun formatDisplayText(text: String?): CharSequence = formatText(text)

        /** The pattern filled with the amount ("Pay %s from wallet" with 120.0 gives "Pay 120 from wallet"). */
        @JvmStatic
        fun formatWithAmount(pattern: String, amount: Double): String {
            val shown = if (amount % 1.0 == 0.0) amount.toLong().toString() else String.format(java.util.Locale.ENGLISH, "%.2f", amount)
            return if (pattern.contains(Regex("%(\\d+\\$)?s"))) String.format(pattern, shown) else "$pattern $shown"
        }
    

        /** As formatText. */
        @JvmStatic
        fun toDisplayText(text: String?): CharSequence = formatText(text)

        /** The label with the time put in ("Delivery in %s" and "30 mins" give "Delivery in 30 mins"). */
        @JvmStatic
        fun formatTimeLabel(label: String, time: String?): String =
            if (label.contains("%s")) String.format(label, time ?: "") else "$label ${time ?: ""}".trim()

        @JvmStatic
        fun formatServiceGuaranteeLabel(label: String, time: String?): String = formatTimeLabel(label, time)

        /**
         * How the order reaches the customer, as the app keeps it: delivery when pref_is_delivery is
         * set, else by order_type (P pick-up, DINEIN, CURBSIDE drive-n-pick).
         */
        @JvmStatic
        fun getSelectedFulfilmentType(): com.Bralenor.activity.fragment.next_gen_home.utils.NextGenHomeFulfilmentType {
            val context = com.Bralenor.MyApplication.getInstance()
            val type = if (PrefsUtil.getBoolean(context, "pref_is_delivery", false)) "D" else PrefsUtil.getString(context, "order_type", "")
            return when (type) {
                "P" -> com.Bralenor.activity.fragment.next_gen_home.utils.NextGenHomeFulfilmentType.Pickup
                "DINEIN" -> com.Bralenor.activity.fragment.next_gen_home.utils.NextGenHomeFulfilmentType.Dine
                "CURBSIDE" -> com.Bralenor.activity.fragment.next_gen_home.utils.NextGenHomeFulfilmentType.DriveNPick
                else -> com.Bralenor.activity.fragment.next_gen_home.utils.NextGenHomeFulfilmentType.Delivery
            }
        }

        // next-gen cart: the category and section an item is reported under

        /** The item's category key: its category name, "PIZZA_CUSTOMIZED" for a customised pizza. */
        @JvmStatic
        fun getMenuItemCategoryKey(menuItemModel: com.Bralenor.models.MenuItemModel?, isCustomized: Boolean?): String {
            val category = menuItemModel?.categoryName?.takeIf { it.isNotEmpty() } ?: "OTHERS"
            return if (isCustomized == true && menuItemModel?.isPizzaCustomized == true) category + "_CUSTOMIZED" else category
        }

        /** A pizza key's category and section; null for other items. */
        @JvmStatic
        fun getPizzaCategoryAndSectionName(categoryKey: String): Pair<String, String>? =
            if (categoryKey.contains("PIZZA", true)) Pair("Pizza", categoryKey.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }) else null

        /**
         * The category and section of one more item of categoryKey: the pizza's when given, else the
         * key itself, with its section numbered by how many of that key were counted (countMap).
         */
        @JvmStatic
        fun getCategoryAndSectionNames(
            quantity: Int,
            categoryKey: String,
            countMap: HashMap<String, Int>,
            pizzaCategoryAndSectionName: Pair<String, String>?
        ): Pair<String, String> {
            val count = (countMap[categoryKey] ?: 0) + quantity
            countMap[categoryKey] = count
            val pair = pizzaCategoryAndSectionName ?: Pair(categoryKey, categoryKey)
            return Pair(pair.first, pair.second + " " + count)
        }

        /** A pizza upgraded to medium is reported under its recipe's section (the sku's size prefix). */
        @JvmStatic
        fun getPizzaUpgradeMediumEvents(parentSkuId: String): RecipeSectionDetail? =
            parentSkuId.substringBefore('-', "").takeIf { it.isNotEmpty() }?.let { RecipeSectionDetail(it) }
    }

    /** The section a pizza recipe is reported under. */
    class RecipeSectionDetail(val sectionName: String)
}
