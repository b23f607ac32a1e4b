/*
 * Shows one menu item in a vertical layout built in code, and adds it to the cart on a tap.
 * newInstance stores only the item, under "menu_item". onCreateView reads it into menuItem and
 * builds the rows. The button's click writes the item through CartORM, closes the sheet and then
 * runs the callback from setOnItemUpdated, so the caller refreshes after the cart has already
 * changed.
 */
package com.Bralenor.activity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.Bralenor.database.CartORM
import com.Bralenor.models.MenuItemModel
import com.Bralenor.utils.Util
import com.dominos.bd.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** An item without choices (a side, a drink): its name, description, price and Add, which puts one in the cart. */
class NonCustomizableItemBottomSheetFragment : BottomSheetDialogFragment() {
    private lateinit var menuItem: MenuItemModel
    private var onItemUpdated: (() -> Unit)? = null

    fun setOnItemUpdated(callback: () -> Unit) {
        onItemUpdated = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the "menu_item" argument is absent, so the sheet has to be made through
        // newInstance.
        menuItem = requireArguments().getSerializable("menu_item") as MenuItemModel
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes pixels, not dp.
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply { text = menuItem.name })
            addView(TextView(context).apply { text = menuItem.description ?: "" })
            addView(Button(context).apply {
                // The label is the item's total price placed into the currency-prefixed string
                // resource.
                text = getString(R.string.rs_symbol_prefix, menuItem.getTotalPrice(menuItem))
                setOnClickListener {
                    // The item is stored as its Gson JSON, with quantity "1" and a cart key built
                    // from the item and an empty string.
                    CartORM.addItem(context, null, Util.getGson().toJson(menuItem), menuItem.id, Util.getCartItemKey(menuItem, ""), "1", "", "", menuItem.qtyModifiable, false)
                    dismiss()
                    // Runs only after the item is stored, so a listener reading the cart sees it;
                    // skipped when no callback was set.
                    onItemUpdated?.invoke()
                }
            })
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            menuItem: MenuItemModel,
            screenName: String,
            hotSpotTabName: String,
            categoryPosition: Int,
            categoryName: String,
            searchTerm: String,
            searchResultPosition: String,
        ): NonCustomizableItemBottomSheetFragment = NonCustomizableItemBottomSheetFragment().also {
            it.arguments = Bundle().apply { putSerializable("menu_item", menuItem) }
        }
    }
}
