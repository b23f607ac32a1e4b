/*
 * Binds one cart line item onto its row views: the customization panel with an optional notched
 * message bubble, title and quantity, the price pair, the veg marker, added and replaced add-on
 * text, and the savings line. The abstract holder offers helper methods that subclasses call with
 * their own views. Each method touches only the views passed in, except applyTopMargin, which
 * changes the row root's margins. Prices and savings come from scanning the item's calculations
 * entries by key. No method reads state left by another.
 */
package com.Bralenor.nextGenCart.presentation.widgets

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.MyApplication
import com.Bralenor.customviews.languagecustom.CustomTextView
import com.Bralenor.databinding.CustomizationMessageBinding
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.domain.CartTextFormatter
import com.Bralenor.nextGenCart.util.CartItemUtils
import com.Bralenor.nextGenCart.util.ViewUtils
import com.Bralenor.utils.extension.NullSafeStrings
import com.Bralenor.utils.extension.strikeThrough
import com.Bralenor.utils.extensionFunctions.dp
import com.Bralenor.utils.ViewVisibilityHelper
import com.dominos.bd.R

/**
 * The superclass receives view.rootView, so itemView is the top of that view's hierarchy, and
 * applyTopMargin relies on it carrying margin layout params.
 */
abstract class CartItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view.rootView) {

    /**
     * Shows the panel only for customizable items. The bubble is styled and shown only when
     * showCustomiseMessage is true and both customiseMessage and the binding are non-null. When
     * customiseText is null or empty, the label and bubble are left as they were, but the panel is
     * still shown.
     */
    fun bindCustomisation(
        validItem: ValidItem,
        clCustomization: ConstraintLayout,
        customiseText: String?,
        customiseMessage: String? = null,
        customizationMessageBinding: CustomizationMessageBinding? = null,
        showCustomiseMessage: Boolean = false
    ) {
        if (CartItemUtils.isCustomizable(validItem)) {
            if (NullSafeStrings.isNotNullOrEmpty(customiseText)) {
                // The !! throws if the panel has no tvItemCustomization child.
                clCustomization.findViewById<CustomTextView>(R.id.tvItemCustomization)!!.text = customiseText
                if (showCustomiseMessage && customiseMessage != null && customizationMessageBinding != null) {
                    ViewVisibilityHelper.show(customizationMessageBinding.root)
                    ViewVisibilityHelper.show(customizationMessageBinding.ivCrossTap)
                    customizationMessageBinding.root.setBackgroundColor(
                        ContextCompat.getColor(
                            MyApplication.getInstance().applicationContext,
                            R.color.white_stroke_color
                        )
                    )
                    customizationMessageBinding.tvCustomizationMessage.text =
                        customiseMessage
                    customizationMessageBinding.tvCustomizationMessage.setTextColor(
                        ContextCompat.getColor(
                            MyApplication.getInstance().applicationContext,
                            R.color.slate_gray
                        )
                    )
                    // The text size is fixed at 11sp, and the padding values below are dp amounts
                    // converted to pixels by the dp extension.
                    customizationMessageBinding.tvCustomizationMessage.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, 11.0f
                    )
                    customizationMessageBinding.tvCustomizationMessage.setPadding(
                        8f.dp,
                        6f.dp,
                        4f.dp,
                        6f.dp
                    )
                    // border color is left at its default
                    customizationMessageBinding.messageShapedMaskedView.setShape(
                        radiusDp = 16f,
                        notchCutoutSizeDp = 24f,
                        startDp = 8f,
                        endDp = 6f,
                        borderWidthDp = 0f
                    )
                } else {
                    // Hiding here keeps a recycled row from showing a message bound for an earlier
                    // item.
                    customizationMessageBinding?.root?.let { ViewVisibilityHelper.hide(it) }
                }
            }
            ViewVisibilityHelper.show(clCustomization)
        } else {
            ViewVisibilityHelper.hide(clCustomization)
            customizationMessageBinding?.root?.let { ViewVisibilityHelper.hide(it) }
        }
    }

    /**
     * Passes the attributes through unchanged, including null, so the formatter decides what an
     * absent list yields.
     */
    fun buildAttributesText(validItem: ValidItem, textViewSubtitle: TextView): String? {
        return CartTextFormatter.getProductAttributesText(
            validItem.productMetadata?.productAttributes,
            textViewSubtitle
        )
    }

    fun setCartItemTitleAndQuantity(
        validItem: ValidItem,
        textViewTitle: TextView?,
        textViewSubtitle: TextView? = null,
        textViewQuantity: TextView
    ) {
        // When productMetadata is null, neither the title nor the quantity view is updated.
        validItem.productMetadata?.let {
            textViewTitle?.text = it.name ?: ""
            // A quantity of 2 becomes "2", and a null quantity becomes an empty string.
            textViewQuantity.text = validItem.quantity?.toString() ?: ""
        }
    }

    fun bindPrices(
        context: Context,
        validItem: ValidItem,
        tvCurrentPrice: TextView?,
        tvRegularPrice: TextView?
    ) {
        // Only an explicit true counts as free; a null flag takes the paid path. A free item shows
        // the green free label and, if a regular_price entry exists, that price struck through.
        if (validItem.isEffectivelyFree == true) {
            tvCurrentPrice?.text = context.getString(R.string.free)
            tvCurrentPrice?.setTextColor(ContextCompat.getColor(context, R.color.green_offer))

            validItem.calculations?.forEach {
                if (it.key == "regular_price") {
                    tvRegularPrice?.let { tv ->
                        tv.text =
                            String.format(context.getString(R.string.rs_symbol_prefix), it.value)
                        ViewVisibilityHelper.show(tv)
                        tv.strikeThrough()
                    }
                }
            }
            // Returning here stops the paid-path reset below from overwriting the free label and
            // colour.
            return
        }

        // Colour, text and regular-price visibility are reset on every call because rows are
        // recycled. The regular price stays hidden unless a savings or discount entry reveals it.
        tvCurrentPrice?.setTextColor(ContextCompat.getColor(context, R.color.charcoal_grey))
        tvCurrentPrice?.text = ""
        tvRegularPrice?.let { ViewVisibilityHelper.hide(it) }
        // Example: entries price_after_deductions=199, regular_price=249 and savings=50 show the
        // formatted 199 as the current price and 249 struck through. With only regular_price, its
        // text is set but stays hidden. The regular-price text is set regardless of visibility, so
        // the order of entries does not matter.
        validItem.calculations?.forEach {
            if (it.key == "price_after_deductions") {
                tvCurrentPrice?.let { tv ->
                    tv.text = String.format(
                        context.getString(R.string.rs_symbol_prefix),
                        it.value
                    )
                    ViewVisibilityHelper.show(tv)
                }
            }

            if (it.key == "regular_price") {
                tvRegularPrice?.let { tv ->
                    tv.text = String.format(
                        context.getString(R.string.rs_symbol_prefix),
                        it.value
                    )
                }
            }

            // A savings or a discount entry with a non-null value reveals the struck-through
            // regular price; either one is enough.
            if (it.key == "savings" && (it.value != null)) {
                tvRegularPrice?.let { tv ->
                    tv.strikeThrough()
                    ViewVisibilityHelper.show(tv)
                }
            }

            if (it.key == "discount" && (it.value != null)) {
                tvRegularPrice?.let { tv ->
                    tv.strikeThrough()
                    ViewVisibilityHelper.show(tv)
                }
            }

        }
    }

    /**
     * The first row gets a 16dp top margin and every other row gets 24dp. The cast throws if the
     * root's layout params are not MarginLayoutParams.
     */
    fun applyTopMargin(validItem: ValidItem) {
        if (validItem.index == 0) {
            (itemView.rootView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                0,
                16f.dp,
                0,
                0
            )
        } else {
            (itemView.rootView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                0,
                24f.dp,
                0,
                0
            )
        }
    }

    fun setVegNonVegIcon(
        validItem: ValidItem,
        imageViewVegNonVeg: ImageView
    ) {
        // A null isNonVeg falls through to the veg icon.
        if (validItem.isNonVeg == true) {
            imageViewVegNonVeg.setImageResource(R.drawable.ic_non_veg)
        } else {
            imageViewVegNonVeg.setImageResource(R.drawable.ic_veg)
        }
    }

    fun bindCustomizations(
        context: Context,
        validItem: ValidItem,
        tvAddedCustomizations: TextView,
        tvReplacedCustomizations: TextView
    ) {
        // When customisedAddOns is null, both customization views are left untouched.
        validItem.productMetadata?.customisedAddOns?.let { customisedAddOns ->
            val addedCustomisedAddOns = mutableListOf<String>()
            val replacedCustomisedAddOns = mutableListOf<String>()

            customisedAddOns.forEach { customizedAddOnItemResponse ->
                if (customizedAddOnItemResponse.replaceAddOn == null) {
                    addedCustomisedAddOns.add(customizedAddOnItemResponse.name)
                } else {
                    replacedCustomisedAddOns.add(customizedAddOnItemResponse.replaceAddOn?.name + " with " + customizedAddOnItemResponse.name)
                }
            }

            val addedCustomizationText =
                CartTextFormatter.getAddedCustomizationsText(context, addedCustomisedAddOns)

            val replacedCustomizationText = CartTextFormatter.getReplacedCustomizationsText(context, replacedCustomisedAddOns)

            // An empty formatted string hides its view, so a row that no longer has additions does
            // not show stale text.
            if (addedCustomizationText.isNotEmpty()) {
                tvAddedCustomizations.text = addedCustomizationText
                ViewUtils.applyCustomizationTextStyle(tvAddedCustomizations)
                ViewVisibilityHelper.show(tvAddedCustomizations)
            } else {
                ViewVisibilityHelper.hide(tvAddedCustomizations)
            }

            if (replacedCustomizationText.isNotEmpty()) {
                tvReplacedCustomizations.text = replacedCustomizationText
                ViewUtils.applyCustomizationTextStyle(tvReplacedCustomizations)
                ViewVisibilityHelper.show(tvReplacedCustomizations)
            } else {
                ViewVisibilityHelper.hide(tvReplacedCustomizations)
            }

        }
    }

    /**
     * Uses the first savings entry with a non-null value. Its amount gets the currency prefix and
     * is inserted into savingWithText; the result is shown and returned. A null-valued savings
     * entry is skipped by return@forEach, and scanning continues.
     */
    fun bindSavingsText(
        context: Context,
        validItem: ValidItem,
        tvSavingsText: TextView,
        savingWithText: String
    ): String? {
        validItem.calculations?.forEach {
            if (it.key == "savings") {
                val savingValue = String.format(
                    context.getString(R.string.rs_symbol_prefix),
                    it.value ?: return@forEach
                )
                // savingWithText must contain a format placeholder, which receives the prefixed
                // amount.
                val binding = String.format(savingWithText, savingValue)
                tvSavingsText.text = binding
                ViewVisibilityHelper.show(tvSavingsText)
                return binding
            }
        }
        // Reached when no usable savings entry exists; tvSavingsText keeps its previous text and
        // visibility.
        return null
    }
}
