/*
 * Binds a collection's rows to RecyclerView holders: each row of homeInfo.moduleItems takes one
 * position as a product card, and one more position at the end holds a Show more button while
 * CollectionsLandingViewModel reports more pages. The view model comes from ViewModelProvider with
 * the activity as owner, so any other lookup with that activity gets the same instance, and the
 * button asks it for the next page. Changing data does not redraw the list by itself: after
 * updateData, call refresh, updateItemAt or showCrossSell to notify it. Card actions from
 * ProductViewHolder pass through onCardAction before they reach pageAction.
 */
package com.Bralenor.collections

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.activity.fragment.next_gen_home.modules.product.ProductViewHolder
import com.Bralenor.activity.fragment.next_gen_home.utils.HomePageAction
import com.Bralenor.database.CartORM
import com.Bralenor.databinding.ItemNextGenProductBinding
import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.next_gen_home.HomeInfoApiAdapterData
import com.Bralenor.models.next_gen_home.ModuleProps
import com.Bralenor.utils.Util
import com.dominos.bd.R

/**
 * A collection's products as product cards (ProductViewHolder), then "Show more" while the server
 * has more pages. The cards' actions reach the screen as the actions it handles: a cart change as
 * ItemUpdate, a pizza's crust and size as AddEditPizza, its customisation as CustomizeItem, another
 * item's card as NonCustomizableItem, an item added as CrossSellClick.
 */
class CollectionsAdapter(
    private val recyclerView: RecyclerView,
    private val activity: Activity,
    private var homeInfo: HomeInfoApiAdapterData,
    private val collectionTitle: String?,
    private val pageAction: (HomePageAction) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Until showCrossSell runs, "-1" is the id compared against each product in onBindViewHolder
     * and is passed to every card as the cross-sell product item id.
     */
    private var crossSellProductId = "-1"
    /**
     * Only the card whose product id equals crossSellProductId gets this list; every other card is
     * bound with null.
     */
    private var crossSellData: List<MenuItemModel>? = null
    /**
     * The activity must be a ComponentActivity, or this cast throws when the adapter is built.
     */
    private val viewModel = ViewModelProvider(activity as ComponentActivity)[CollectionsLandingViewModel::class.java]

    private class ShowMoreHolder(val button: Button) : RecyclerView.ViewHolder(button)

    /**
     * Swaps the rows without notifying the list, so a refresh or item notification must follow
     * before the change shows.
     */
    fun updateData(data: HomeInfoApiAdapterData) {
        homeInfo = data
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun getHomeInfo(): HomeInfoApiAdapterData = homeInfo

    fun updateItemAt(position: Int) {
        notifyItemChanged(position)
    }

    /** Shows data under the card of productId (at position). */
    fun showCrossSell(productId: String, position: Int, data: List<MenuItemModel>?) {
        // Only position is redrawn: a card that showed cross-sell for an earlier product keeps it
        // until that card is bound again.
        crossSellProductId = productId
        crossSellData = data
        notifyItemChanged(position)
    }

    /**
     * For example, 8 rows with more pages left gives 9 positions, and position 8 is Show more.
     */
    override fun getItemCount(): Int = homeInfo.moduleItems.size + if (viewModel.hasMorePages()) 1 else 0

    /**
     * Any position at or past the row count is the Show more button.
     */
    override fun getItemViewType(position: Int): Int = if (position < homeInfo.moduleItems.size) PRODUCT else SHOW_MORE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == PRODUCT) {
            ProductViewHolder(
                activity, ::onCardAction,
                ItemNextGenProductBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                "nextgen collection landing screen", collectionTitle, true
            )
        } else {
            // The button is built in code, with a fixed id and text, rather than inflated from a
            // layout.
            ShowMoreHolder(Button(parent.context).apply {
                id = R.id.collection_show_more
                setText(R.string.collection_show_more)
                // loadNextPage ignores the tap while a page is loading or when no page is left.
                setOnClickListener { viewModel.loadNextPage() }
            })
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // ShowMoreHolder needs no binding because its listener is set when it is created.
        if (holder !is ProductViewHolder) return
        // A row whose module is not a MenuItemModel is not bound.
        val product = homeInfo.moduleItems[position].module as? MenuItemModel ?: return
        holder.bindProduct(
            position, product,
            crossSellData = if (product.id == crossSellProductId) crossSellData else null,
            crossSellProductItemId = crossSellProductId,
            moduleProps = ModuleProps(title = collectionTitle),
            crossSellTitle = "COMPLETED",
        )
    }

    private fun onCardAction(action: HomePageAction) {
        // For CrustSizeClick, the flag is whether CartORM holds at least one of the item at tap
        // time; a null sub-category or category becomes an empty string, and actions not matched
        // pass through unchanged.
        pageAction(
            when (action) {
                is HomePageAction.CartUpdate -> HomePageAction.ItemUpdate(action.menuItem)
                is HomePageAction.CrustSizeClick -> HomePageAction.AddEditPizza(
                    action.menuItem, CartORM.getItemQuantity(activity, action.menuItem.id) > 0, "crust&size", action.itemPosition
                )
                is HomePageAction.PizzaCustomizeClick -> HomePageAction.CustomizeItem(action.menuItem, action.subCategory ?: "", action.itemPosition)
                is HomePageAction.ProductClick -> HomePageAction.NonCustomizableItem(action.menuItem, action.position, action.menuItem.categoryName ?: "")
                is HomePageAction.TrackItem -> HomePageAction.CrossSellClick(action.productId, action.menuCode ?: "", action.position, action.categoryName ?: "")
                is HomePageAction.ReduceQuantity -> {
                    // CartORM.removeItem runs here, before pageAction is called with ItemUpdate.
                    CartORM.removeItem(activity, null, null, action.menuItem.id, Util.getCartItemKey(action.menuItem, ""))
                    HomePageAction.ItemUpdate(action.menuItem)
                }
                else -> action
            }
        )
    }

    companion object {
        /**
         * onCreateViewHolder compares viewType with PRODUCT only, so any other value builds a Show
         * more button.
         */
        private const val PRODUCT = 0
        private const val SHOW_MORE = 1
    }
}
