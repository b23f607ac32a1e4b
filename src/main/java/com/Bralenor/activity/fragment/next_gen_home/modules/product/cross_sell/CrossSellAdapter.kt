/*
 * Binds each suggested item to a row showing its name, its total price and an Add button. Add
 * serialises the item to JSON and adds it to the cart with quantity "1". The screen is then sent a
 * CartUpdate through clickListener so it can refresh.
 */
package com.Bralenor.activity.fragment.next_gen_home.modules.product.cross_sell

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.activity.fragment.next_gen_home.utils.HomePageAction
import com.Bralenor.database.CartORM
import com.Bralenor.models.MenuItemModel
import com.Bralenor.utils.Util
import com.dominos.bd.R

/**
 * Items offered with the product just added: name, price and Add, which puts one in the cart and
 * tells the screen (CartUpdate).
 */
class CrossSellAdapter(
    private val clickListener: (HomePageAction) -> Unit,
    private val activity: Activity,
    private val itemPosition: Int,
    private val product: MenuItemModel,
    private val items: List<MenuItemModel>,
    private val currentScreenName: String,
    private val fromCollection: Boolean,
) : RecyclerView.Adapter<CrossSellAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.requireViewById(R.id.edv_item_name)
        val price: TextView = view.requireViewById(R.id.edv_item_price)
        val add: Button = view.requireViewById(R.id.edv_item_add)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_edv_list, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        // The price shown comes from the item's getTotalPrice, formatted through the
        // currency-prefix string.
        holder.price.text = activity.getString(R.string.rs_symbol_prefix, item.getTotalPrice(item))
        holder.add.setOnClickListener {
            // Every tap calls addItem again with quantity "1". The cart key comes from
            // getCartItemKey with an empty suffix.
            CartORM.addItem(activity, null, Util.getGson().toJson(item), item.id, Util.getCartItemKey(item, ""), "1", "", "", item.qtyModifiable, false)
            // isAdded is true, and the source tag lets the screen tell a cross-sell add apart from
            // other adds.
            clickListener.invoke(HomePageAction.CartUpdate(item, true, "ITEM_ADDED_FROM_CROSS_SELL"))
        }
    }
}
