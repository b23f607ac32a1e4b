/*
 * Turns the product's upSellData into rows. Taking a row changes the product's crust, size or
 * added toppings to match that suggestion. The product's old cart line is then replaced by one
 * built from the changed product, and onUpgraded is called.
 */
package com.Bralenor.activity.fragment.next_gen_home.modules.product.up_sell

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.database.CartORM
import com.Bralenor.models.MenuItemModel
import com.Bralenor.utils.Util
import com.dominos.bd.R

/**
 * Upgrades of a pizza just added (its upSellData: a crust, a size or a topping). Taking one
 * changes the pizza's cart line to it and tells the card (onUpgraded).
 */
class UpSellAdapter(
    private val onUpgraded: () -> Unit,
    private val activity: Activity,
    private val itemPosition: Int,
    private val product: MenuItemModel,
    private val currentScreenName: String,
) : RecyclerView.Adapter<UpSellAdapter.Holder>() {
    /**
     * A product with no upSellData gets an empty list, so the adapter shows no rows.
     */
    private val suggestions = product.upSellData ?: arrayListOf()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.requireViewById(R.id.edv_item_name)
        val price: TextView = view.requireViewById(R.id.edv_item_price)
        val add: Button = view.requireViewById(R.id.edv_item_add)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_edv_list, parent, false))

    override fun getItemCount() = suggestions.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val suggestion = suggestions[position]
        holder.name.text = suggestion.name
        // Only the whole part of the price is shown; for example, 49.99 displays as "49".
        holder.price.text = activity.getString(R.string.rs_symbol_prefix, suggestion.price.toInt().toString())
        holder.add.setOnClickListener {
            // The old key is read before the product changes, because the key is derived from the
            // product's choices and is needed to remove the line it was stored under.
            val oldKey = Util.getCartItemKey(product, "")
            // A suggestion of any other type leaves the product unchanged, and the line is removed
            // and re-added under the same key.
            when (suggestion.type) {
                "CRUST" -> product.selectedCrustId = suggestion.itemId
                "SIZE" -> product.selectedSizeId = suggestion.itemId
                "TOPPINGS" -> {
                    val topping = com.Bralenor.models.ToppingModel()
                    topping.id = suggestion.itemId
                    topping.name = suggestion.name
                    topping.price = suggestion.price
                    // A null topping list is created first. Each tap appends another topping, so
                    // tapping twice adds the topping twice.
                    product.addToppings = (product.addToppings ?: arrayListOf()).apply { add(topping) }
                }
            }
            // The line is re-added only when the removal succeeds; otherwise the product object
            // stays changed while the cart is not touched.
            if (CartORM.removeItem(activity, null, null, product.id, oldKey)) {
                CartORM.addItem(activity, null, Util.getGson().toJson(product), product.id, Util.getCartItemKey(product, ""), "1", "", "", product.qtyModifiable, false)
            }
            // Called whether or not the cart line was replaced.
            onUpgraded()
        }
    }
}
