package com.Bralenor.nextGenCart.domain

import android.content.Context
import android.widget.TextView
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ProductAttribute
import com.dominos.bd.R

/** The texts of a cart row's product: its attributes and its customisations. */
object CartTextFormatter {

    /** The attributes' values joined with " | " ("Medium | Hand Tossed"); null when there are none. */
    @JvmStatic
    fun getProductAttributesText(attributes: List<ProductAttribute>?, textView: TextView): String? {
        val values = attributes?.mapNotNull { it.value?.takeIf { v -> v.isNotBlank() } }
        if (values.isNullOrEmpty()) return null
        return values.joinToString(" | ")
    }

    /** Shows the attributes' text on textView. */
    @JvmStatic
    fun bindProductAttributes(attributes: List<ProductAttribute>, textView: TextView) {
        textView.text = getProductAttributesText(attributes, textView) ?: ""
    }

    /** "Added: Onion, Paneer"; "" when nothing was added. */
    @JvmStatic
    fun getAddedCustomizationsText(context: Context, added: List<String>): String =
        if (added.isEmpty()) "" else context.getString(R.string.lbl_added_customizations, added.joinToString(", "))

    /** "Replaced: Onion with Paneer"; "" when nothing was replaced. */
    @JvmStatic
    fun getReplacedCustomizationsText(context: Context, replaced: List<String>): String =
        if (replaced.isEmpty()) "" else context.getString(R.string.lbl_replaced_customizations, replaced.joinToString(", "))
}
