/*
 * Shows the next-gen cart: each CartUIState from NextGenCartViewModel refills CartModulesAdapter
 * and the totals text, and each CartUIEvent becomes a message, a dialog, the customisation sheet
 * or the coupons screen. Taps inside the modules come back through onModuleAction and go to the
 * view model as CartAction or CartAdapterItem actions. The two paths share the customizing field:
 * a CustomizeItem tap records the line before the view model is asked, and the OpenCustomization
 * event that follows reads it. The item count above the list comes from MyApplication, not from
 * the view model.
 */
package com.Bralenor.nextGenCart

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.MyApplication
import com.Bralenor.activity.customization.AddEditPizzaBottomSheetFragment
import com.Bralenor.activity.homenextgen.menu.NextGenMenuActivity
import com.Bralenor.models.cart.CartItemModel
import com.Bralenor.nexgencoupons.presentation.activity.NextGenOffersActivity
import com.Bralenor.nextGenCart.data.models.cartItemsResponse.ValidItem
import com.Bralenor.nextGenCart.data.models.cmsModels.CartCalculationModule
import com.Bralenor.nextGenCart.domain.AddressUseCase
import com.Bralenor.nextGenCart.domain.AppliedPromoUseCase
import com.Bralenor.nextGenCart.domain.BuildCmsModulesUseCase
import com.Bralenor.nextGenCart.domain.CartAddressUseCase
import com.Bralenor.nextGenCart.domain.CartItemResolver
import com.Bralenor.nextGenCart.domain.CartItemsUseCase
import com.Bralenor.nextGenCart.domain.CartPromoUseCase
import com.Bralenor.nextGenCart.domain.CartResponseProcessor
import com.Bralenor.nextGenCart.domain.DynamicWidgetUseCase
import com.Bralenor.nextGenCart.domain.GetCartTipsUseCase
import com.Bralenor.nextGenCart.domain.GetEDVItemsComboThatMatchWithServerItemUseCase
import com.Bralenor.nextGenCart.domain.GetEdvItemsBySkuIdChecksumUseCase
import com.Bralenor.nextGenCart.domain.GetNonEDVItemBySKUIDChecksumUseCase
import com.Bralenor.nextGenCart.domain.InsertCartItemInDbUsingCartResponseUseCase
import com.Bralenor.nextGenCart.domain.OffersRepository
import com.Bralenor.nextGenCart.domain.PrepareCartItemsRequestUseCase
import com.Bralenor.nextGenCart.domain.PrepareCrossSellItemsUseCase
import com.Bralenor.nextGenCart.domain.SetAddressDataUseCase
import com.Bralenor.nextGenCart.domain.SetDeliveryGuaranteeBottomSheetUseCase
import com.Bralenor.nextGenCart.domain.SetDeliveryTimeAddressWidgetUseCase
import com.Bralenor.nextGenCart.domain.advanceOrder.AdvanceOrderDateUseCase
import com.Bralenor.nextGenCart.events.NextGenCartEventsManager
import com.Bralenor.nextGenCart.presentation.AnalyticsEvent
import com.Bralenor.nextGenCart.presentation.CartAction
import com.Bralenor.nextGenCart.presentation.CartUIEvent
import com.Bralenor.nextGenCart.presentation.CartUIState
import com.Bralenor.nextGenCart.presentation.NextGenCartViewModel
import com.Bralenor.nextGenCart.presentation.adapter.CartAdapterItem
import com.Bralenor.nextGenCart.presentation.adapter.CartModulesAdapter
import com.Bralenor.nextGenCart.presentation.adapter.ModuleAction
import com.Bralenor.nextGenCart.presentation.bottomSheet.RemoveLastItemConfirmationViewModel
import com.Bralenor.nextGenCart.presentation.bottomSheet.RepeatCustomizationForNonEDVViewModel
import com.Bralenor.nextGenCart.repository.CartRepository
import com.dominos.bd.R
import kotlinx.coroutines.launch

/**
 * The next-gen cart: NextGenCartViewModel's modules through CartModulesAdapter, the cart's totals
 * below them, and the item count (as the app counts it) above. The view model is made here from
 * the app's own repository and use cases.
 */
class NextGenCartActivity : AppCompatActivity() {

    /**
     * Readable from outside but set only in onCreate, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: NextGenCartViewModel
        private set

    private lateinit var adapter: CartModulesAdapter
    private lateinit var message: TextView
    private lateinit var totals: TextView
    /**
     * Kept as a field because askRepeatOrChange runs outside onCreate; the remove-last-item view
     * model is handed to onEvent instead.
     */
    private lateinit var repeatCustomization: RepeatCustomizationForNonEDVViewModel
    /** The line whose customisation was asked for. */
    private var customizing: ValidItem? = null
    /** The coupons screen; a coupon applied there (its result) shows in the cart loaded again. */
    private val offers = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any result other than RESULT_OK leaves the cart as it is. viewModel is already set here,
        // because this screen is only launched from onEvent, whose events are collected after
        // onCreate assigns it.
        if (it.resultCode == RESULT_OK) viewModel.handleCartAction(CartAction.RefreshList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_next_gen_cart)
        setContentView(R.layout.activity_next_gen_cart)
        val count = findViewById<TextView>(R.id.next_gen_cart_count)!!
        message = findViewById<TextView>(R.id.next_gen_cart_message)!!
        totals = findViewById<TextView>(R.id.next_gen_cart_totals)!!
        // The observer ignores the value it is given and reads cartItemCount again, so the text
        // always follows the app's count rather than the LiveData's payload.
        MyApplication.getInstance().cartCountLiveData.observe(this) {
            count.text = getString(R.string.next_gen_cart_items, MyApplication.getInstance().cartItemCount)
        }
        count.text = getString(R.string.next_gen_cart_items, MyApplication.getInstance().cartItemCount)

        // The same manager goes to the view model (in two of its parameters), to CartPromoUseCase
        // and to both sheet view models.
        val eventsManager = NextGenCartEventsManager()
        // ViewModelProvider calls the factory only when no view model is held yet; after a
        // configuration change the kept view model keeps its first manager, while the two sheet
        // view models below get the new one.
        viewModel = ViewModelProvider(this, factory(eventsManager))[NextGenCartViewModel::class.java]
        val removeLastItem = RemoveLastItemConfirmationViewModel(eventsManager)
        repeatCustomization = RepeatCustomizationForNonEDVViewModel(eventsManager)

        adapter = CartModulesAdapter(emptyList()) { onModuleAction(it) }
        findViewById<RecyclerView>(R.id.next_gen_cart_modules)!!.apply {
            layoutManager = LinearLayoutManager(this@NextGenCartActivity)
            adapter = this@NextGenCartActivity.adapter
        }

        // lifecycleScope launches on the main dispatcher immediately, so both collectors are
        // subscribed before CartViewed is sent, and they keep running until the activity is
        // destroyed.
        lifecycleScope.launch { viewModel.uiState.collect { show(it) } }
        lifecycleScope.launch { viewModel.uiEvents.collect { onEvent(it, removeLastItem) } }
        viewModel.handleAction(CartAdapterItem.CartViewed)
    }

    private fun show(state: CartUIState) {
        // The whole list is redrawn on every state, because notifyDataSetChanged follows each
        // updateModules call.
        adapter.updateModules(state.shownModules())
        adapter.notifyDataSetChanged()
        // Only the first CartCalculationModule among the shown modules gives the totals; with
        // none, the text becomes empty.
        val calculation = state.shownModules().filterIsInstance<CartCalculationModule>().firstOrNull()
        // A figure without a label is named from its key: key "price_after_deductions" with value
        // "250" gives "Price after deductions: " followed by rs_symbol_prefix formatted with
        // "250"; the lines are joined with newlines.
        totals.text = calculation?.calculations.orEmpty().joinToString("\n") {
            (it.label ?: it.key.orEmpty().replace('_', ' ').replaceFirstChar { c -> c.uppercase() }) + ": " +
                getString(R.string.rs_symbol_prefix, it.value)
        }
        // The message view is not hidden here when the error clears, so an old message stays until
        // a quantity or cross-sell tap hides it.
        if (state.isError) showMessage(state.error ?: getString(R.string.next_gen_cart_error))
    }

    private fun onEvent(event: CartUIEvent, removeLastItem: RemoveLastItemConfirmationViewModel) {
        // For an error sheet, a non-empty message is wrapped in next_gen_cart_coupon_needs;
        // otherwise errorMessage is shown, and if both are missing the generic error is shown. For
        // example, message "" with errorMessage null gives next_gen_cart_error.
        when (event) {
            is CartUIEvent.ShowEmptyCart -> showMessage(getString(R.string.next_gen_cart_empty))
            is CartUIEvent.ShowErrorBottomSheet -> showMessage(
                event.message?.takeIf { it.isNotEmpty() }?.let { getString(R.string.next_gen_cart_coupon_needs, it) }
                    ?: event.errorMessage ?: getString(R.string.next_gen_cart_error)
            )
            is CartUIEvent.ShowAppliedOffer -> showMessage(getString(R.string.next_gen_cart_coupon_applied, event.promo))
            is CartUIEvent.ConfirmLastItemRemoval -> {
                // Confirming reports the confirmation and then removes the line at its own index;
                // cancelling only reports the cancellation and removes nothing.
                AlertDialog.Builder(this)
                    .setTitle(R.string.next_gen_cart_remove_last_title)
                    .setMessage(R.string.next_gen_cart_remove_last_message)
                    .setPositiveButton(R.string.next_gen_cart_remove) { _, _ ->
                        removeLastItem.onCartAnalyticEvent(AnalyticsEvent.RemoveLastItemConfirmedEvent)
                        viewModel.handleCartAction(CartAction.RemoveItem(event.item, event.item.index))
                    }
                    .setNegativeButton(R.string.next_gen_cart_keep) { _, _ ->
                        removeLastItem.onCartAnalyticEvent(AnalyticsEvent.RemoveLastItemCancelledEvent)
                    }
                    .show()
            }
            is CartUIEvent.OpenCustomization -> askRepeatOrChange(event.cartItem)
            is CartUIEvent.OptionSelected -> if (event.option == "OFFERS") {
                // Only the "OFFERS" option does anything. The extra tells the coupons screen that
                // it was opened from the cart.
                offers.launch(Intent(this, NextGenOffersActivity::class.java).putExtra("is_from_cart", true))
            }
        }
    }

    /** A line's customisation: one more of it as it is (repeat), or the pizza's sheet to change it. */
    private fun askRepeatOrChange(cartItem: CartItemModel) {
        // No dialog appears unless a CustomizeItem tap has recorded a line. The field is never
        // cleared, so it holds the last line tapped.
        val item = customizing ?: return
        // "Change" opens the pizza sheet in edit mode for the line's index. Its callback sends
        // UpdateItem when it gets null and starts any Intent it gets instead.
        AlertDialog.Builder(this)
            .setTitle(cartItem.menuItemModel.name)
            .setMessage(R.string.next_gen_cart_repeat_message)
            .setPositiveButton(R.string.next_gen_cart_repeat) { _, _ ->
                repeatCustomization.onCartAnalyticEvent(AnalyticsEvent.RepeatCustomizationEvent(cartItem.menuItemModel.name.orEmpty()))
                // Repeating sends the same increase as the + button, for the recorded server line
                // rather than for cartItem.
                viewModel.handleCartAction(CartAction.UpdateQuantity(item, true))
            }
            .setNegativeButton(R.string.next_gen_cart_change) { _, _ ->
                AddEditPizzaBottomSheetFragment.newInstance(
                    { data -> if (data == null) viewModel.handleCartAction(CartAction.UpdateItem(cartItem, item)) else startActivity(data) },
                    menuItem = cartItem.menuItemModel, isEdit = true, flowName = "cart", title = title.toString(),
                    position = item.index.toString(), layoutType = "", offerInfo = "", selectedOfferInfo = "",
                    searchResultPosition = -1, PDP_SOURCE_SCREEN = 0, screenName = "cart", sourceScreen = "cart",
                    nodeName = null, collectionName = null
                ).show(supportFragmentManager, "customisation")
            }
            .show()
    }

    /**
     * The message is hidden again only by the quantity and cross-sell taps in onModuleAction.
     */
    private fun showMessage(text: String) {
        message.text = text
        message.visibility = View.VISIBLE
    }

    /** The user's taps on the modules (the "viewed" reports of their binding change nothing here). */
    private fun onModuleAction(action: ModuleAction) {
        // Quantity and cross-sell taps hide the last message before they act; other taps leave it
        // showing. WalletClicked asks for the opposite of the wallet's current isApplied.
        when (action) {
            is ModuleAction.IncreaseQuantity -> {
                message.visibility = View.GONE
                viewModel.handleCartAction(CartAction.UpdateQuantity(action.item, true))
            }
            is ModuleAction.DecreaseQuantity -> {
                message.visibility = View.GONE
                viewModel.handleCartAction(CartAction.UpdateQuantity(action.item, false))
            }
            is ModuleAction.OutOfStockItemsClicked -> action.items.orEmpty().forEach {
                // Each out-of-stock line is removed with its own action and its own index; a null
                // list removes nothing.
                viewModel.handleCartAction(CartAction.RemoveItem(it, it.index))
            }
            is ModuleAction.WalletClicked -> viewModel.handleAction(CartAdapterItem.ToggleAdapterEvent(!action.isApplied))
            is ModuleAction.CustomizeItem -> {
                // Recorded before the view model is asked, because askRepeatOrChange reads this
                // line when the OpenCustomization event comes back.
                customizing = action.item
                viewModel.customizeItem(action.item)
            }
            is ModuleAction.CrossSellLoad -> viewModel.handleAction(CartAdapterItem.CrossSellLoad)
            is ModuleAction.PromoBannerNavClick -> viewModel.handleAction(CartAdapterItem.ViewOffers)
            is ModuleAction.AddMoreItemsClicked -> startActivity(NextGenMenuActivity.newIntent(this))
            is ModuleAction.LoyaltyEnrollClicked -> viewModel.enrollLoyalty()
            is ModuleAction.CrossSellAdd -> {
                message.visibility = View.GONE
                viewModel.addCrossSellItem(action.skuId)
            }
            else -> {}
        }
    }

    /** The view model and everything it takes, one repository shared by all. */
    private fun factory(eventsManager: NextGenCartEventsManager) = object : ViewModelProvider.Factory {
        // create always builds a NextGenCartViewModel, whatever modelClass asks for, so the cast
        // to T is unchecked.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // One repository fills all six repository parameters, the processor, the resolver and
            // two use cases. The modules, request, processor, advance-order and cross-sell objects
            // are each passed twice because each of them fills two parameters.
            val repository = CartRepository()
            val modules = BuildCmsModulesUseCase()
            val request = PrepareCartItemsRequestUseCase()
            val processor = CartResponseProcessor(repository)
            val advanceOrder = AdvanceOrderDateUseCase()
            val crossSell = PrepareCrossSellItemsUseCase()
            return NextGenCartViewModel(
                eventsManager, eventsManager, repository, repository, repository, repository, repository, repository,
                modules, modules, request, request, processor, processor, CartItemResolver(repository),
                GetNonEDVItemBySKUIDChecksumUseCase(), GetEdvItemsBySkuIdChecksumUseCase(),
                GetEDVItemsComboThatMatchWithServerItemUseCase(), SetAddressDataUseCase(),
                SetDeliveryTimeAddressWidgetUseCase(), SetDeliveryGuaranteeBottomSheetUseCase(),
                advanceOrder, advanceOrder, crossSell, crossSell, DynamicWidgetUseCase(), OffersRepository(),
                InsertCartItemInDbUsingCartResponseUseCase(), CartAddressUseCase(), GetCartTipsUseCase(),
                AddressUseCase(), CartItemsUseCase(repository), CartPromoUseCase(eventsManager),
                AppliedPromoUseCase(repository)
            ) as T
        }
    }
}
