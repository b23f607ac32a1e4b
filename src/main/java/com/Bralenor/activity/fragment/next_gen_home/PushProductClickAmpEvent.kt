/*
 * Turns one home-screen product card click into analytics events. invoke first derives a trending
 * tag, an item label, a row and column, and a combo discount text. It then fills the JFlEvents
 * general events object and sends a "Click" event. For a quick-add click whose action is add+ or
 * add-, it fills a second events object with cart fields and sends an add or remove event, and
 * add+ is also reported to TikTokEventHandler and Util.logEvent. One try block wraps all of this,
 * so any exception stops the remaining events and is only logged.
 */
package com.Bralenor.activity.fragment.next_gen_home

import com.Bralenor.MyApplication
import com.Bralenor.activity.fragment.next_gen_home.utils.HomePageAction
import com.Bralenor.analytics.JFlEvents
import com.Bralenor.nextGenCart.util.CartItemUtils
import com.Bralenor.tikTokEvent.TikTokEventHandler
import com.Bralenor.utils.AppPreferences
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.PrefReader
import com.Bralenor.utils.Util
import com.Bralenor.utils.extension.NullSafeStrings
import com.dominos.bd.R

import java.text.DecimalFormat
import java.util.Locale

/**
 * Pushes AMP events based on a ProductCardClick action.
 * This class handles the complex logic of determining event parameters and triggering the event.
 */
internal class PushProductClickAmpEvent(
    private val click: HomePageAction.ProductCardClick,
    private val viewModel: NextGenHomeViewModel
) {
    /**
     * Order matters: row, column and discount text are computed once up front and reused by both
     * events, so the two events always carry the same position values.
     */
    suspend operator fun invoke() {
        try {
            // Calculate itemTag and position based on various flags
            var itemTag = "na"
            // For a best seller, the trending label resource is formatted with the category name;
            // otherwise the tag stays "na". The tag is lowercased when sent.
            if (click.menuItem.isBestSeller) {
                itemTag = String.format(MyApplication.getInstance().applicationContext.getString(R.string.lbl_trending_item), click.menuItem.categoryName)
            }
            var position = "na"

            // An item that is both a previous order and a best seller gets "previously ordered",
            // because that check comes first.
            if (click.menuItem.isPreviousOrder) {
                position = "previously ordered"
            } else if (click.menuItem.isBestSeller) {
                position = "bestseller"
            }

            // Determine itemRow and indexInRow based on click details
            var itemRow: String
            var indexInRow: String

            // Logic to get itemRow and indexInRow from different possible sources
            if (click.sectionTitle.equals("Recommended", ignoreCase = true)) {
                itemRow = click.rowName
                indexInRow = click.itemIndex.toString()
            } else if (click.sourceType.isNotEmpty() && (click.sourceType == "reorder" || click.sourceType == "top10")) {
                itemRow = click.rowName
                indexInRow = click.itemIndex.toString()
            } else {
                val data = viewModel.getProductPosition(click.menuItem)
                itemRow = data.first.toString()
                indexInRow = data.second.toString()
            }

            // Calculate itemDiscountText based on dynamic combo details
            var itemDiscountText: String? = null
            // Percentage path: the discount is (regular - current) / regular * 100, cut to an Int
            // by toInt, e.g. regular 500.0 and current 375.0 give "25%". When regularPrice is
            // null, rPrice is 0.0 and the divisor is 1.0.
            if (click.menuItem.dynamicComboDefinition?.comboAmountType != null &&
                click.menuItem.dynamicComboDefinition?.comboAmountType?.equals("PERCENTAGE_DISCOUNT", ignoreCase = true) == true) {
                val rPrice: Double = click.menuItem.dynamicComboDefinition?.price?.regularPrice ?: 0.0
                val cPrice: Double = click.menuItem.dynamicComboDefinition?.price?.currentPrice ?: 0.0
                val priceDifference = rPrice - cPrice
                val basePrice = click.menuItem.dynamicComboDefinition?.price?.regularPrice ?: 1.0
                val percentageDiscountAmt = (100.0 * (priceDifference / basePrice)).toInt().toString() + "%"

                // A module-supplied template has its "<price>" placeholder replaced with the
                // percentage; otherwise the upto_percentage_off resource is filled with it.
                itemDiscountText =
                    if (NullSafeStrings.isNotNullOrEmpty(click.menuItem.moduleProps?.comboPercentageDiscountText)) {
                        click.menuItem.moduleProps?.comboPercentageDiscountText?.replace("<price>", percentageDiscountAmt)
                    } else {
                        MyApplication.getInstance().resources.getString(R.string.upto_percentage_off, percentageDiscountAmt)
                    }

            } else {
                // Any other amount type, or a null combo definition, is treated as an absolute
                // discount, with missing prices counted as 0.0. E.g. regular 499.0 and current
                // 399.0 give 100.0, formatted by CartItemUtils and wrapped in the rupees_balance
                // resource.
                val rPrice: Double = click.menuItem.dynamicComboDefinition?.price?.regularPrice ?: 0.0
                val cPrice: Double = click.menuItem.dynamicComboDefinition?.price?.currentPrice ?: 0.0
                val priceDifference = rPrice - cPrice
                val absoluteDiscountRupee =
                    MyApplication.getInstance().resources.getString(R.string.rupees_balance, CartItemUtils.formatPrice(priceDifference))

                // As in the percentage branch, a module template has "<price>" replaced; otherwise
                // the get_rupee_off resource is filled.
                itemDiscountText =
                    if (NullSafeStrings.isNotNullOrEmpty(click.menuItem.moduleProps?.comboAbsoluteDiscountText)) {
                        click.menuItem.moduleProps?.comboAbsoluteDiscountText?.replace("<price>", absoluteDiscountRupee)
                    } else {
                        MyApplication.getInstance().resources.getString(R.string.get_rupee_off, absoluteDiscountRupee)
                    }
            }

            // Push General Product Click Event
            JFlEvents.getInstance().getGeneralEvents().apply {
                // The card name is the section title plus " card", lowercased, e.g. "Recommended"
                // becomes "recommended card".
                setInteractionType("Click")
                setCardName((click.sectionTitle + " card").lowercase(Locale.ROOT))
                setRowPosition(itemRow) // Use the determined itemRow
                setColumnPosition(indexInRow) // Use the determined indexInRow
                setItemName(click.menuItem.name.lowercase(Locale.ROOT))
                setActionName(click.action.lowercase())
                // Cart quantity is read from the application's quantity map by item id, and "0" is
                // sent when the map or the entry is missing.
                setCartQuantity((MyApplication.getInstance().cartQuantityMap?.get(click.menuItem.id) ?: 0).toString())
                setTrendingTag(itemTag.lowercase())
                setItemLabel(position)
                setScreenName("nextgen home screen")
                setPreviousScreenName(MyApplication.getInstance().previousScreenName.lowercase(Locale.ROOT))
                setCustomizable(if (click.menuItem.isCustomizable) "Yes" else "No")

                // Set pricing related fields if available
                if (click.priceDetails != null) {
                    // priceDetails holds the regular, current and discount strings in that order.
                    // For a DYNAMIC_COMBO item, the block below overwrites all three.
                    setRegularPrice(click.priceDetails?.first ?: "") // regularPrice
                    setCurrentPrice(click.priceDetails?.second ?: "") // currentPrice
                    setDiscountAmount(click.priceDetails?.third ?: "") // discountPrice
                }

                // Set Dynamic Combo specific fields
                if (click.itemType == "DYNAMIC_COMBO") {
                    // A null price is sent as the text "null". With "#.##", 499.0 - 399.5 is sent
                    // as "99.5" and 100.0 as "100". A missing price also sends the discount as
                    // the text "null".
                    setRegularPrice(click.menuItem.dynamicComboDefinition.price?.regularPrice.toString())
                    setCurrentPrice(click.menuItem.dynamicComboDefinition.price?.currentPrice.toString())
                    setDiscountAmount(
                        click.menuItem.dynamicComboDefinition.price?.currentPrice?.let {
                            click.menuItem.dynamicComboDefinition.price?.regularPrice?.minus(it)
                        }?.let { DecimalFormat("#.##").format(it) }.toString()
                    )
                    // Combo name, description, serves and the discount text computed above are set
                    // only for combo items. Serves is the values collection's toString, or null
                    // when it is absent.
                    setComboName(click.menuItem.dynamicComboDefinition.displayName)
                    setComboDescription(click.menuItem.dynamicComboDefinition.description)
                    setComboServes(click.menuItem.dynamicComboDefinition.metadataMap?.serves?.values?.toString())
                    setComboDiscountText(itemDiscountText)
                }

                // Set product rating and type
                setProductRating(click.menuItem.productRating ?: "")
                setProductRatingType(click.menuItem.productRatingType ?: "")
                sendEvent("Click") // Push the event with the name "Click"
            }

            // Conditional logic based on quick add click and specific cart-related keys
            if (click.isQuickAdd && (click.action.equals("add+", ignoreCase = true)
                        || click.action.equals("add-", ignoreCase = true))
            ) {
                // This block runs only for quick-add clicks whose action is add+ or add-, ignoring
                // case. Cohort and frequency are read from AppPreferences, with empty strings as
                // defaults.
                val shopperCohort = AppPreferences.getInstance().getString("pref_cohort_id", "")
                val shopperFrequency = AppPreferences.getInstance().getString("pref_user_frequency", "")

                JFlEvents.getInstance().getGeneralEvents().apply {
                    // add+ becomes "Add To Cart"; the only other action that reaches here, add-,
                    // becomes "Remove Item From Cart".
                    if (click.action.equals("add+", ignoreCase = true)) {
                        setEventAction("Add To Cart")
                    }else{
                        setEventAction("Remove Item From Cart")
                    }
                    setEventCategory("ecommerce")
                    setScreenName("nextgen home screen")
                    setPreviousScreenName(MyApplication.getInstance().previousScreenName.lowercase())
                    setProductId(click.menuItem.id)
                    setProductName(click.menuItem.name)
                    // The quantity is fixed at "1" per click, and the price is the item's total
                    // from getTotalPrice.
                    setQuantity("1")
                    setPrice(click.menuItem.getTotalPrice(click.menuItem).toString())
                    // The cart id is read from PrefReader, with an empty string as default.
                    setCartId(PrefReader.getString(MyApplication.getInstance(), "pref_cart_id", ""))
                    setSizeName(click.menuItem.getSelectedSizeName(click.menuItem.selectedSizeId))
                    setCrustName(click.menuItem.getSelectedCrutName(click.menuItem.selectedCrustId))
                    setListName(click.rowName)
                    setItemTitle(click.menuItem.name.lowercase())
                    setCardName(click.sectionTitle.plus(" card").lowercase())
                    // These are the same row and column values sent with the Click event above.
                    setRowPosition(itemRow) // Use the determined itemRow
                    setColumnPosition(indexInRow) // Use the determined indexInRow
                    setCategoryName(click.menuItem.categoryName)

                    // Set pricing related fields again for quick add if available
                    if (click.priceDetails != null) {
                        // The price fields are filled the same way as in the Click event,
                        // including the overwrite for DYNAMIC_COMBO items below.
                        setRegularPrice(click.priceDetails?.first ?: "")
                        setCurrentPrice(click.priceDetails?.second ?: "")
                        setDiscountAmount(click.priceDetails?.third ?: "")
                    }
                    if (click.itemType == "DYNAMIC_COMBO") {
                        setRegularPrice(click.menuItem.dynamicComboDefinition.price?.regularPrice.toString())
                        setCurrentPrice(click.menuItem.dynamicComboDefinition.price?.currentPrice.toString())
                        setDiscountAmount(
                            click.menuItem.dynamicComboDefinition.price?.currentPrice?.let {
                                click.menuItem.dynamicComboDefinition.price?.regularPrice?.minus(it)
                            }?.let { DecimalFormat("#.##").format(it) }.toString()
                        )
                        setComboName(click.menuItem.dynamicComboDefinition.displayName)
                        setComboDescription(click.menuItem.dynamicComboDefinition.description)
                        setComboServes(click.menuItem.dynamicComboDefinition.metadataMap?.serves?.values?.toString())
                        setComboDiscountText(itemDiscountText)
                    }

                    // Set product rating and type again
                    setProductRating(if (NullSafeStrings.isNotNullOrEmpty(click.menuItem.productRating)) click.menuItem.productRating.toString() else "null")
                    setProductRatingType(click.menuItem.productRatingType ?: "null")
                    
                    // Set user category and frequency
                    setCohortId(shopperCohort)
                    setUserFrequency(shopperFrequency)

                    // Only add+ also reports to TikTok and to Util.logEvent; add- sends just the
                    // remove event.
                    if (click.action.equals("add+", ignoreCase = true)) {
                        // Push "Add To Cart" event
                        sendEvent("Add To Cart")
                        // getEventProperties() is read from the events object filled above, so
                        // this call has to stay after the setters and sendEvent.
                        TikTokEventHandler.trackAddToCart(
                            click.menuItem,
                            click.rowName,
                            click.sectionTitle,
                            null,
                            itemRow, // Use the determined itemRow
                            indexInRow, // Use the determined indexInRow
                            getEventProperties(),
                            null,
                            null,
                            null,
                            "nextgen home screen"
                        )
                        // The add_to_cart log gets product params built from the item, its
                        // toppings and its total price as text.
                        Util.logEvent(
                            MyApplication.getInstance().applicationContext,
                            "add_to_cart",
                            Util.buildProductParams(
                                click.menuItem,
                                click.menuItem.totalToppings,
                                click.menuItem.getTotalPrice(click.menuItem).toString() + ""
                            )
                        )
                    } else {
                        // The remove event carries the same fields as the add event, apart from
                        // the action name.
                        sendEvent("Remove Item From Cart")
                    }
                }
            }
        } catch (e: Exception) {
            // Only the exception message is logged, under the view model's tag. Nothing is
            // rethrown, so the caller sees a normal return even when no event was sent.
            DominosLog.log(NextGenHomeViewModel.tag, e.message)
        }
    }
}
