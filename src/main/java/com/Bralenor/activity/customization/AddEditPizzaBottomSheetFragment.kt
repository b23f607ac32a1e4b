/*
 * Builds its layout in code from the menu item's crusts and sizes, so menuItem must be set before
 * the view is created; newInstance does this. A size button runs choose, which writes the cart
 * through CartORM and then calls onDone with null. The customise button instead passes an intent
 * for the caller to start. Both paths dismiss the sheet before calling onDone.
 */
package com.Bralenor.activity.customization

import android.content.Intent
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

/**
 * The crust and size choice of a pizza: one button per crust and size with its price. Choosing one
 * adds the pizza so (or, when editing, changes its cart line to it) and tells the caller with null;
 * "Customise" hands the caller the customisation screen's intent (extra MENU_ITEM) instead.
 */
class AddEditPizzaBottomSheetFragment : BottomSheetDialogFragment() {
    private var onDone: ((Intent?) -> Unit)? = null
    private lateinit var menuItem: MenuItemModel
    /**
     * When true, choosing replaces the item's existing cart line instead of adding another.
     */
    private var isEdit = false
    private var title = ""
    private var screenName = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        root.addView(TextView(context).apply { text = menuItem.name })
        // A null crust or size list adds no buttons for it; with none at all, only the name and
        // the customise button show.
        menuItem.crust?.forEach { crust ->
            crust.sizes?.forEach { size ->
                root.addView(Button(context).apply {
                    // The price is truncated, so 299.5 becomes "299" before it goes into the
                    // currency string.
                    text = "${size.name} | ${crust.name}  " + getString(R.string.rs_symbol_prefix, size.price.toInt().toString())
                    setOnClickListener { choose(crust.id, size.id) }
                })
            }
        }
        root.addView(Button(context).apply {
            text = getString(R.string.text_customize)
            setOnClickListener {
                val intent = Intent(context, NextGenCustomizationActivity::class.java).putExtra("MENU_ITEM", menuItem)
                dismiss()
                onDone?.invoke(intent)
            }
        })
        return root
    }

    private fun choose(crustId: String?, sizeId: String?) {
        val context = requireContext()
        // The old line is removed before the new crust and size are set, so its key is built from
        // the item's previous selection.
        if (isEdit) CartORM.removeItem(context, null, null, menuItem.id, Util.getCartItemKey(menuItem, ""))
        menuItem.selectedCrustId = crustId
        menuItem.selectedSizeId = sizeId
        // The item is serialised after the new selection is set, so the stored JSON carries the
        // chosen crust and size; quantity starts at "1".
        CartORM.addItem(context, null, Util.getGson().toJson(menuItem), menuItem.id, Util.getCartItemKey(menuItem, ""), "1", "", "", menuItem.qtyModifiable, false)
        dismiss()
        onDone?.invoke(null)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            onDone: (Intent?) -> Unit,
            menuItem: MenuItemModel,
            isEdit: Boolean,
            flowName: String,
            title: String,
            position: String,
            layoutType: String,
            offerInfo: String,
            selectedOfferInfo: String,
            searchResultPosition: Int,
            PDP_SOURCE_SCREEN: Int,
            screenName: String,
            sourceScreen: String,
            nodeName: String?,
            collectionName: String?,
        ): AddEditPizzaBottomSheetFragment = AddEditPizzaBottomSheetFragment().also {
            it.onDone = onDone
            it.menuItem = menuItem
            it.isEdit = isEdit
            it.title = title
            it.screenName = screenName
        }
    }
}
