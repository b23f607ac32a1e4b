/*
 * Shows one product collection and keeps it in step with the cart. It reads the hierarchy and node
 * ids from the launching intent and asks CollectionsLandingViewModel to fetch the collection. It
 * then redraws the screen from the view model's LiveData streams: shimmer, banner, filter bar,
 * empty state, cart price, title and cross-sell. Taps on the list reach handlePageAction as
 * HomePageAction values, which open bottom sheets, the customization screen or the cart. When
 * those return, view-model updateItem callbacks reload the item from CustomizedMenuItemORM and
 * patch the adapter's module list in place. markScreenAsLast writes this screen's name into
 * MyApplication.screenName before navigating, and onResume reads that shared field to choose how
 * to resync.
 */
package com.Bralenor.collections

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.Bralenor.MyApplication
import com.Bralenor.activity.BaseActivity
import com.Bralenor.activity.customization.AddEditPizzaBottomSheetFragment
import com.Bralenor.activity.customization.NextGenCustomizationActivity
import com.Bralenor.activity.fragment.NonCustomizableItemBottomSheetFragment
import com.Bralenor.activity.fragment.next_gen_home.modules.product.ProductToppingHelper
import com.Bralenor.activity.fragment.next_gen_home.modules.product.ProductViewHolder
import com.Bralenor.activity.fragment.next_gen_home.offers.MilestoneOfferBottomSheet
import com.Bralenor.activity.fragment.next_gen_home.utils.HomePageAction
import com.Bralenor.activity.homenextgen.menu.NextGenMenuActivity
import com.Bralenor.database.CustomizedMenuItemORM
import com.Bralenor.databinding.ActivityCollectionsLandingBinding
import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.OffersResponseData
import com.Bralenor.models.next_gen_home.CollectionsBanner
import com.Bralenor.models.next_gen_home.HomeInfoApiAdapterData
import com.Bralenor.models.next_gen_home.HorizontalProductsData
import com.Bralenor.nextGenCart.NextGenCartActivity
import com.Bralenor.utils.AppBarStateChangeListener
import prefs.PrefStore
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.Util
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.ViewVisibilityHelper
import com.Bralenor.utils.extension.NullSafeStrings
import com.dominos.bd.R
import com.google.android.material.appbar.AppBarLayout

class CollectionsLandingActivity : BaseActivity() {

    /**
     * Created on first access. setContentView in onCreate is that first access, and every observer
     * and listener below reads views through this one instance.
     */
    val binding by lazy { ActivityCollectionsLandingBinding.inflate(LayoutInflater.from(this)) }
    private val viewModel: CollectionsLandingViewModel by viewModels()

    /**
     * Filled from intent extras by loadCollection. collectionName and nodeName are sent with every
     * analytics event this screen tracks.
     */
    private var collectionName: String? = null
    private var nodeName: String? = null
    private var nodeId: String? = null
    private var hierarchyId: String? = null
    /**
     * Built as "$collectionName-$nodeName", e.g. "Pizzas-Veg". A null part appears as the text
     * "null", which is what Kotlin string templates produce.
     */
    private var collectionTitle: String? = null
    private var adapter: CollectionsAdapter? = null
    /**
     * Width-to-height ratio given to UtilKt.setAspectRatio to size the banner container before its
     * image loads.
     */
    private var bannerAspectRatio = 1.67f
    /**
     * "-1" means no product has been picked for cross-sell yet. updateCrossSell compares against
     * it to choose between refreshing one earlier row and refreshing the whole list.
     */
    private var selectedProductId = "-1"
    /**
     * Stays true until the first onResume finishes. This lets onResume skip a reload on launch,
     * since onCreate has already called loadCollection.
     */
    private var firstLoad = true

    /**
     * Keeps the latest cross-sell list in the application-wide crossSellData, which
     * updateCrossSell later passes to the adapter.
     */
    private val crossSellObserver = Observer<List<MenuItemModel>> {
        MyApplication.getInstance().crossSellData = it
    }
    private val shimmerObserver = Observer<Boolean> { show ->
        if (show) showShimmer() else hideShimmer()
    }
    /**
     * A null or empty menu icon URL hides the menu button. The title colour falls back to
     * "#000000" when the banner gives none, and Color.parseColor accepts only colour strings such
     * as "#RRGGBB".
     */
    private val bannerObserver = Observer<CollectionsBanner> {
        if (it.moduleProps?.collectionMenuIcon.isNullOrEmpty()) {
            ViewVisibilityHelper.hide(binding.toolbarLayout.ivMenuCollection)
        } else {
            Util.loadImage(it.moduleProps?.collectionMenuIcon, binding.toolbarLayout.ivMenuCollection)
            ViewVisibilityHelper.show(binding.toolbarLayout.ivMenuCollection)
        }
        val titleColor = it.moduleProps?.titleColor ?: "#000000"
        binding.toolbarLayout.tvTitle.setTextColor(
            Color.parseColor(titleColor)
        )

        // The banner's show flag decides only whether the banner image is visible. The image
        // itself is loaded by bannerImageObserver.
        if (it.show) ViewVisibilityHelper.show(binding.ivBannerImage)
        else ViewVisibilityHelper.hide(binding.ivBannerImage)
    }
    /**
     * Ignores empty values. The container's layout params get the aspect ratio before loading
     * starts, so the image fills a box that is already sized.
     */
    private val bannerImageObserver = Observer<String> {
        if (NullSafeStrings.hasValue(it)) {
            val params = binding.ivBannerContainer.layoutParams
            UtilKt.setAspectRatio(bannerAspectRatio, params, binding.ivBannerImage.context)
            Util.loadImage(Util.getImageUrl(it, this), binding.ivBannerImage)
        }
    }
    private val filterVisibilityObserver = Observer<Boolean> { visible ->
        if (visible) ViewVisibilityHelper.show(binding.layoutFiler)
        else ViewVisibilityHelper.hide(binding.layoutFiler)
    }
    /**
     * In the empty state, the collection list, banner and menu icon are hidden, nodeName becomes
     * the title, and the app bar collapses. Otherwise the title text is cleared and the bar
     * expands, and titleObserver supplies the text again.
     */
    private val emptyStateObserver = Observer<Boolean> { loadEmpty ->
        if (loadEmpty) {
            ViewVisibilityHelper.show(binding.layoutEmptyCollections)
            ViewVisibilityHelper.hide(binding.nestedScrollView)
            ViewVisibilityHelper.hide(binding.ivBannerImage)
            ViewVisibilityHelper.hide(binding.toolbarLayout.ivMenuCollection)
            binding.toolbarLayout.tvTitle.text = nodeName
            binding.appBarLayout.setExpanded(false)
        } else {
            ViewVisibilityHelper.hide(binding.layoutEmptyCollections)
            ViewVisibilityHelper.show(binding.nestedScrollView)
            ViewVisibilityHelper.show(binding.ivBannerImage)
            binding.toolbarLayout.tvTitle.text = ""
            ViewVisibilityHelper.show(binding.toolbarLayout.ivMenuCollection)
            binding.appBarLayout.setExpanded(true)
        }
    }
    /**
     * Hands the whole new data set to the adapter, then asks it to redraw.
     */
    private val homeApiObserver = Observer<HomeInfoApiAdapterData> { homeAPIEvent ->
        requireAdapter().updateData(homeAPIEvent)
        requireAdapter().refresh()
    }
    /**
     * Holds the deal views that refreshHeader hid while they were visible. cartPriceObserver shows
     * exactly these again and empties the list, so a view that was already hidden stays hidden.
     */
    private val hiddenDealViews = mutableListOf<View>()
    private val titleObserver = Observer<String> { title ->
        if (NullSafeStrings.hasValue(title)) binding.toolbarLayout.tvTitle.text = title
    }
    /**
     * Ends both shimmers started by refreshHeader and refreshCartAndShimmer. Example: a price of
     * 349.75 becomes the integer 349 and is formatted with cart_rs_taxes. A price of 0 or less
     * hides the text.
     */
    private val cartPriceObserver = Observer<Float> { price ->
        updateCartBar(0f)
        binding.shimmerCartPrice.stopShimmerAnimation()
        ViewVisibilityHelper.hide(binding.shimmerCartPrice)
        binding.shimmerDealOfferSubTitle.stopShimmerAnimation()
        ViewVisibilityHelper.hide(binding.shimmerDealOfferSubTitle)
        hiddenDealViews.forEach { ViewVisibilityHelper.show(it) }
        hiddenDealViews.clear()
        if (price > 0) {
            binding.cartPriceText.visibility = View.VISIBLE
            binding.cartPriceText.text = getString(R.string.cart_rs_taxes, price.toInt().toString())
        } else {
            binding.cartPriceText.visibility = View.GONE
        }
    }

    /**
     * Throws NullPointerException until setupRecyclerView has assigned the adapter.
     */
    private fun requireAdapter(): CollectionsAdapter = adapter!!

    private fun bindClickListeners() {
        binding.vegFilterButton.setOnClickListener { onVegFilterClick(it) }
        binding.nonVegFilterButton.setOnClickListener { onNonVegFilterClick(it) }
        binding.toolbarLayout.ivBack.setOnClickListener { onBackButtonClick(it) }
        binding.toolbarLayout.ivMenuCollection.setOnClickListener { onMenuClick(it) }
        // Clicks within 500 ms are debounced. The applied offer is read back as JSON from
        // "pref_selected_offer". Gson returns null for the empty default, and that null is passed
        // to the sheet unchanged.
        ViewVisibilityHelper.setDebouncedClick(binding.codeAppliedLayout, 500) {
            val offer = Util.getGson()
                .fromJson(PrefsUtil.getString(this, "pref_selected_offer", ""), OffersResponseData::class.java)
            val sheet = MilestoneOfferBottomSheet().newInstance(
                offer, "AppliedCouponFlow", "yes",
                "offer popup", "-1", "-1", "nextgen menu screen"
            ).apply {
                // Once a coupon is applied in the sheet, the applied-code banner and nudge text
                // are rebuilt from preferences.
                setCouponAppliedCallback {
                    refreshCouponBannerView()
                }
            }
            sheet.show(
                supportFragmentManager,
                sheet.tag
            )
        }
        binding.cartBtnOuter.setOnClickListener { onCartClick(it) }
        // Expanded means the banner is behind the toolbar. The title is then hidden and the back
        // arrow tinted white, while any other state shows the title with a charcoal arrow.
        binding.appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state == State.EXPANDED) {
                    ViewVisibilityHelper.hide(binding.toolbarLayout.tvTitle)
                    binding.toolbarLayout.ivBack.setColorFilter(
                        ContextCompat.getColor(this@CollectionsLandingActivity, R.color.dom_white),
                        PorterDuff.Mode.SRC_IN
                    )
                } else {
                    ViewVisibilityHelper.show(binding.toolbarLayout.tvTitle)
                    binding.toolbarLayout.ivBack.setColorFilter(
                        ContextCompat.getColor(this@CollectionsLandingActivity, R.color.charcoal_grey),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        })
    }

    /**
     * Works as a toggle. Tapping the selected filter clears both flags, and tapping the other one
     * selects it and unselects its partner, so at most one flag is true. The event below is sent
     * with the same fixed values whether the tap selected or cleared the filter.
     */
    private fun onVegFilterClick(view: View) {
        if (viewModel.isVegSelected) {
            resetFilters()
        } else {
            viewModel.isVegSelected = true
            viewModel.isNonVegSelected = false
            binding.vegFilterButton.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.bg_selected_highlight_blue)
            binding.vegFilterButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.veg, 0, R.drawable.ic_baseline_clear_24, 0
            )
            binding.nonVegFilterButton.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.bg_unselected_gray)
            binding.nonVegFilterButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.non_veg, 0, 0, 0
            )
        }
        // Called after the flags change, so the view model filters using the new selection.
        viewModel.clearFilters()
        viewModel.trackFilterClick(
            CollectionFilterEventData(
                vegFilter = "Veg",
                filter = "1",
                filterCount = "2",
                sourceSection = "filters",
                collectionName = collectionName,
                nodeName = nodeName,
                successBoolean = "true",
                eventType = "Click"
            )
        )
    }

    private fun onNonVegFilterClick(view: View) {
        if (viewModel.isNonVegSelected) {
            resetFilters()
        } else {
            viewModel.isNonVegSelected = true
            viewModel.isVegSelected = false
            binding.nonVegFilterButton.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.bg_selected_highlight_blue)
            binding.nonVegFilterButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.non_veg, 0, R.drawable.ic_baseline_clear_24, 0
            )
            binding.vegFilterButton.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.bg_unselected_gray)
            binding.vegFilterButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.veg, 0, 0, 0
            )
        }
        viewModel.clearFilters()
        viewModel.trackFilterClick(
            CollectionFilterEventData(
                vegFilter = "NonVeg",
                filter = "2",
                filterCount = "2",
                sourceSection = "filters",
                collectionName = collectionName,
                nodeName = nodeName,
                successBoolean = "true",
                eventType = "Click"
            )
        )
    }

    /**
     * onBackPressed already tracks the click and marks the screen. Marking again after it keeps
     * screenName pointing at this screen.
     */
    private fun onBackButtonClick(view: View) {
        onBackPressed()
        markScreenAsLast()
    }

    /**
     * The screen is marked right after startActivity returns. The new activity has not started
     * yet, so its own marking comes later.
     */
    private fun onMenuClick(view: View) {
        startActivity(NextGenMenuActivity.newIntent(this)).also {
            markScreenAsLast()
        }
        viewModel.trackHeaderClick(
            CollectionHeaderBtnClickData(
                event_type = "menu click",
                collectionName = collectionName,
                nodeName = nodeName
            )
        )
    }

    private fun onCartClick(view: View) {
        openCart()
    }

    /**
     * Reads the extras again on every call, so a reload from onResume uses the same intent. The
     * fetch starts before nodeName and collectionName are read, and those two only feed the title
     * and analytics.
     */
    private fun loadCollection(showShimmer: Boolean = true) {
        hierarchyId = intent.getStringExtra("hierarchyId")
        nodeId = intent.getStringExtra("nodeId")
        viewModel.fetchCollection(hierarchyId, nodeId, showShimmer)
        nodeName = intent.getStringExtra("nodeName")
        collectionName = intent.getStringExtra("collectionName")
        collectionTitle = "$collectionName-$nodeName"
    }

    /**
     * If the sheet's callback gets null, the item is refreshed in place. Otherwise the Intent it
     * hands back is launched with launchItemForResult, using the MENU_ITEM extra's id. Position is
     * the cart quantity plus one, e.g. 2 in cart gives "3". Layout type is "3" while the filter
     * bar is visible and "2" otherwise.
     */
    private fun openAddEditPizza(action: HomePageAction.AddEditPizza) {
        AddEditPizzaBottomSheetFragment.newInstance(
            { data ->
                if (data == null) {
                    // Index -1 means the item is a top-level row at position. Only then is the row
                    // notified here, and refreshHeader runs either way.
                    viewModel.updateItem(action.menuItem.id) { index, position ->
                        if (index == -1) {
                            requireAdapter().notifyItemChanged(position)
                        }
                        refreshHeader()
                    }
                    return@newInstance
                }
                // The cast and the !! throw if the extra is missing or its id is null.
                val id = (data.extras?.getSerializable("MENU_ITEM") as MenuItemModel).id
                markScreenAsLast()
                launchItemForResult(data, id!!, action.position)
            },
            menuItem = action.menuItem,
            isEdit = action.isEdit,
            flowName = action.flowName,
            title = collectionTitle ?: "",
            position = (viewModel.getCartQuantity(action.menuItem.id) + 1).toString(),
            layoutType = if (ViewVisibilityHelper.isVisible(binding.layoutFiler)) "3" else "2",
            offerInfo = "",
            selectedOfferInfo = "",
            searchResultPosition = -1,
            PDP_SOURCE_SCREEN = 1,
            "nextgen collection landing screen",
            "Home", nodeName, collectionName
        ).show(supportFragmentManager, "AddEditPizzaBottomSheetFragment")
    }

    private fun openCart() {
        markScreenAsLast()
        startActivity(Intent(this, NextGenCartActivity::class.java))
    }

    /**
     * After the sheet updates the item, a fresh copy is read from CustomizedMenuItemORM and its
     * topping info is set. The copy replaces the old model: as a whole row when index is -1, or
     * inside the HorizontalProductsData at index otherwise. Only the whole-row case notifies the
     * adapter.
     */
    private fun openNonCustomizableItem(action: HomePageAction.NonCustomizableItem) {
        val bottomSheet = NonCustomizableItemBottomSheetFragment.newInstance(
            menuItem = action.menuItem,
            screenName = "nextgen collection landing screen",
            hotSpotTabName = "",
            categoryPosition = action.category,
            categoryName = action.categoryLower.lowercase(),
            searchTerm = "-1",
            searchResultPosition = "-1"
        )
        bottomSheet.setOnItemUpdated {
            viewModel.updateItem(action.menuItem.id) { index, position ->
                if (index == -1) {
                    val item = requireAdapter().getHomeInfo().moduleItems[position].module as MenuItemModel
                    val tppings = CustomizedMenuItemORM.getItemByProduct(MyApplication.getInstance(), item, false)
                    ProductToppingHelper.setToppingInfo(
                        tppings.toppingInfoCount,
                        UtilKt.getToppingDetails(tppings, MyApplication.getInstance()).second as SpannableStringBuilder
                    )
                    requireAdapter().getHomeInfo().moduleItems[position].module = tppings
                    requireAdapter().notifyItemChanged(position)
                } else {
                    val module = requireAdapter().getHomeInfo().moduleItems[index].module
                    if (module is HorizontalProductsData) {
                        val item = module.menuItems[position]
                        val tppings = CustomizedMenuItemORM.getItemByProduct(MyApplication.getInstance(), item, false)
                        ProductToppingHelper.setToppingInfo(
                            tppings.toppingInfoCount,
                            UtilKt.getToppingDetails(tppings, MyApplication.getInstance()).second as SpannableStringBuilder
                        )
                        module.menuItems[position] = tppings
                    }
                }
                refreshHeader()
            }
        }
        bottomSheet.show(supportFragmentManager, "NonCustomizableItemBottomSheetFragment")
    }

    /**
     * Routes each adapter action. ItemUpdate patches only top-level rows (index -1), yet calls
     * refreshHeader every time.
     */
    private fun handlePageAction(action: HomePageAction) {
        when (action) {
            is HomePageAction.ItemUpdate -> {
                viewModel.updateItem(action.menuItem.id) { index, position ->
                    if (index == -1) {
                        val item = requireAdapter().getHomeInfo().moduleItems[position].module as MenuItemModel
                        val tppings = CustomizedMenuItemORM.getItemByProduct(MyApplication.getInstance(), item, false)
                        ProductToppingHelper.setToppingInfo(
                            tppings.toppingInfoCount,
                            UtilKt.getToppingDetails(tppings, MyApplication.getInstance()).second as SpannableStringBuilder
                        )
                        requireAdapter().getHomeInfo().moduleItems[position].module = tppings
                        requireAdapter().notifyItemChanged(position)
                    }
                }
                refreshHeader()
            }
            is HomePageAction.CustomizeItem -> {
                // Sends the same layout type and cart-quantity-plus-one position as the add/edit
                // sheet, so tracking from both paths matches.
                val intent = NextGenCustomizationActivity.createIntent(
                    this,
                    action.menuItem, false, "", action.source, -1,
                    collectionTitle ?: "",
                    "nextgen collection landing screen",
                    if (ViewVisibilityHelper.isVisible(binding.layoutFiler)) "3" else "2", //layout type
                    (viewModel.getCartQuantity(action.menuItem.id) + 1).toString(), //position
                    null, null,
                    nodeName, collectionName
                )
                markScreenAsLast()
                launchItemForResult(intent, action.menuItem.id, action.position)
            }
            is HomePageAction.AddEditPizza -> openAddEditPizza(action)
            is HomePageAction.NonCustomizableItem -> openNonCustomizableItem(action)
            is HomePageAction.OpenCart -> openCart()
            is HomePageAction.ProductCardClick -> viewModel.trackProductCardClick(
                action, Pair(if (ViewVisibilityHelper.isVisible(binding.layoutFiler)) 3 else 2, action.position)
            )
            is HomePageAction.CrossSellClick -> onProductSelected(
                action.productId, action.menuCode, action.position, action.categoryName
            )
        }
    }

    /**
     * Handles only RESULT_OK, and any other result code changes nothing. The changed item is
     * reloaded from the ORM and put back into the row or carousel that updateItem reports. A fresh
     * add (IS_ITEM_UPDATE absent or false) on a top-level row also starts cross-sell for that
     * product. The cart is refreshed and the header shimmer started in every matched case.
     */
    private fun launchItemForResult(intent: Intent, menuItemId: String, itemPos: Int) {
        activityLauncher.launch(intent) { result: ActivityResult ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val isItemUpdate = result.data?.getBooleanExtra("IS_ITEM_UPDATE", false) ?: false
                    viewModel.updateItem(menuItemId) { index, position ->
                        if (index == -1) {
                            val item = requireAdapter().getHomeInfo().moduleItems[position].module as MenuItemModel
                            val tppings = CustomizedMenuItemORM.getItemByProduct(MyApplication.getInstance(), item, false)
                            ProductToppingHelper.setToppingInfo(
                                tppings.toppingInfoCount,
                                UtilKt.getToppingDetails(tppings, MyApplication.getInstance()).second as SpannableStringBuilder
                            )
                            requireAdapter().getHomeInfo().moduleItems[position].module = tppings
                            requireAdapter().notifyItemChanged(position)
                            if (!isItemUpdate) {
                                onProductSelected(menuItemId, tppings.code, itemPos, tppings.categoryName)
                            }
                        } else {
                            val module = requireAdapter().getHomeInfo().moduleItems[index].module
                            if (module is HorizontalProductsData) {
                                val item = module.menuItems[position]
                                val tppings = CustomizedMenuItemORM.getItemByProduct(MyApplication.getInstance(), item, false)
                                ProductToppingHelper.setToppingInfo(
                                    tppings.toppingInfoCount,
                                    UtilKt.getToppingDetails(tppings, MyApplication.getInstance()).second as SpannableStringBuilder
                                )
                                module.menuItems[position] = tppings
                            }
                        }
                        viewModel.refreshCartData()
                        refreshHeader()
                    }
                }
            }
        }
    }

    /**
     * The shimmer replaces coordinateLayout, so the real content stays hidden until hideShimmer
     * runs.
     */
    private fun showShimmer() {
        ViewVisibilityHelper.show(binding.shimmerLayout)
        binding.shimmerLayout.startShimmerAnimation()
        ViewVisibilityHelper.hide(binding.coordinateLayout)
    }

    private fun hideShimmer() {
        binding.shimmerLayout.stopShimmerAnimation()
        ViewVisibilityHelper.hide(binding.shimmerLayout)
        ViewVisibilityHelper.show(binding.coordinateLayout)
    }

    /**
     * isAppearanceLightStatusBars false gives light icons, which suit the black bars set next. Any
     * exception is only logged, and the screen carries on with the default window colours.
     */
    private fun setupWindow() {
        try {
            WindowCompat.getInsetsController(window, binding.root).isAppearanceLightStatusBars = false
            window.statusBarColor = ContextCompat.getColor(this, R.color.dom_black)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.dom_black)
        } catch (e: Exception) {
            DominosLog.log("Collection Landing Activity", e.message)
        }
    }

    /**
     * Must run after loadCollection, because the adapter is given collectionTitle, and before any
     * observer calls requireAdapter. Nested scrolling is turned off for this list.
     */
    private fun setupRecyclerView() {
        binding.layoutCollectionsData.rvCollectionsData.layoutManager = LinearLayoutManager(this)
        binding.layoutCollectionsData.rvCollectionsData.setHasFixedSize(true)
        binding.layoutCollectionsData.rvCollectionsData.isNestedScrollingEnabled = false

        adapter = CollectionsAdapter(
            binding.layoutCollectionsData.rvCollectionsData,
            this,
            viewModel.getInitialHomeData(), collectionTitle, this::handlePageAction
        )
        binding.layoutCollectionsData.rvCollectionsData.adapter = adapter
    }

    /**
     * The algorithm path fetches asynchronously, and its answer comes back through crossSellEvent
     * into updateCrossSell. The static path records "static" in preferences and shows the cached
     * crossSellData at once.
     */
    private fun onProductSelected(
        productId: String,
        productMenuCode: String,
        productPos: Int,
        categoryName: String
    ) {
        val useAlgo = UtilKt.shouldUseCrossSellAlgo()
        if (useAlgo) viewModel.fetchCrossSell(productMenuCode, productId, productPos, categoryName)
        else {
            PrefStore.getInstance().putString("pref_ds_cross_sell_algo", "static")
            updateCrossSell(productId, productPos)
        }
    }

    /**
     * Shows cross-sell below productPos. If an earlier product had been picked, refreshCrossSell
     * returns that row's position to notify; on the first pick the whole list is refreshed.
     * Logged-out users on the algorithm path return before scrolling. Otherwise, when data exists,
     * the scroll is posted on the main looper 500 ms later.
     */
    private fun updateCrossSell(productId: String, productPos: Int) {
        adapter?.showCrossSell(productId, productPos, MyApplication.getInstance().crossSellData)
        if (selectedProductId != "-1")
            viewModel.refreshCrossSell(viewModel.getHomeInfo(), selectedProductId) {
                adapter?.notifyItemChanged(it)
            }
        else adapter?.refresh()
        selectedProductId = productId
        if (!PrefStore.getInstance().getBoolean("is_login", false) && UtilKt.shouldUseCrossSellAlgo()) return
        if (!MyApplication.getInstance().crossSellData.isNullOrEmpty()) {
            Handler(Looper.getMainLooper()).postDelayed({ scrollToPosition(productPos) }, 500)
        }
    }

    /**
     * A negative offset puts the item's top that many pixels above the list's top. Example:
     * collapsedOffset 120 puts the row's top 120 px above the viewport.
     */
    private fun scrollToPosition(i: Int) {
        val layoutManager = binding.layoutCollectionsData.rvCollectionsData.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(i, -ProductViewHolder.collapsedOffset)
    }

    private fun markScreenAsLast() {
        MyApplication.getInstance().let { it.screenName = "nextgen collection landing screen" }
    }

    /**
     * Registered against this activity's lifecycle, so values are delivered only once it is
     * started. By then onCreate has built the adapter that homeApiObserver needs.
     */
    private fun observeViewModel() {
        viewModel.homeInfoLive().observe(this, homeApiObserver)
        viewModel.shimmerLive().observe(this, shimmerObserver)
        viewModel.filterVisibleLive().observe(this, filterVisibilityObserver)
        viewModel.bannerLive().observe(this, bannerObserver)
        viewModel.emptyStateLive().observe(this, emptyStateObserver)
        viewModel.bannerImageLive().observe(this, bannerImageObserver)
        viewModel.cartPriceLive().observe(this, cartPriceObserver)
        viewModel.titleLive().observe(this, titleObserver)
        viewModel.crossSellItemsLive().observe(this, crossSellObserver)
        // The event carries a Triple: the cross-sell list, the product id and its position. The
        // list is stored before updateCrossSell reads it back.
        viewModel.crossSellEvent().observe(this@CollectionsLandingActivity) {
            MyApplication.getInstance().crossSellData = it.first
            updateCrossSell(it.second, it.third)
        }
        // Removing the item animator makes the single-row update show without a change animation.
        viewModel.refreshEvent().observe(this@CollectionsLandingActivity) {
            binding.layoutCollectionsData.rvCollectionsData.itemAnimator = null
            adapter?.updateItemAt(it)
        }
    }

    /**
     * Tracks the back click with the collection's names before the default back handling finishes
     * the screen.
     */
    override fun onBackPressed() {
        markScreenAsLast()
        viewModel.trackHeaderClick(
            CollectionHeaderBtnClickData(
                event_type = "back click",
                collectionName = collectionName,
                nodeName = nodeName
            )
        )
        super.onBackPressed()
    }

    /**
     * The order matters. Binding and listeners come first, then the load that fills
     * collectionTitle, then observers, then the adapter that uses collectionTitle, and finally the
     * window colours.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindClickListeners()
        // An offer sheet the system restored (after a rotation) lost its callback: it gets the click's one again.
        supportFragmentManager.fragments.filterIsInstance<MilestoneOfferBottomSheet>()
            .forEach { it.setCouponAppliedCallback { refreshCouponBannerView() } }
        loadCollection()
        observeViewModel()
        setupRecyclerView()
        setupWindow()
    }

    /**
     * With data already loaded, returning from the cart, search or menu screen walks every uuid in
     * customizedMap. Each matched top-level item is replaced with a fresh ORM copy. With no data,
     * any resume after the first reloads with shimmer. The adapter, cart, coupon banner and screen
     * tracking follow in all cases, and super.onResume runs last.
     */
    override fun onResume() {
        val currentItems = viewModel.getHomeInfo().moduleItems
        if (!currentItems.isNullOrEmpty()) {
            when (MyApplication.getInstance().screenName) {
                "Cart Screen",
                "nextgen search screen",
                "nextgen menu screen" -> {
                    val map = MyApplication.getInstance().customizedMap
                    map.keys.forEach { uuid ->
                        val items = viewModel.getInitialHomeData().moduleItems
                        viewModel.updateModuleItems(items, uuid) { _, pos ->
                            val item = requireAdapter().getHomeInfo().moduleItems[pos].module as MenuItemModel
                            val tppings = CustomizedMenuItemORM.getItemByProduct(MyApplication.getInstance(), item, false)
                            ProductToppingHelper.setToppingInfo(
                                tppings.toppingInfoCount,
                                UtilKt.getToppingDetails(tppings, MyApplication.getInstance()).second as SpannableStringBuilder
                            )
                            requireAdapter().getHomeInfo().moduleItems[pos].module = tppings
                        }
                    }
                }
            }
        } else if (!firstLoad) {
            loadCollection(true)
        }
        requireAdapter().refresh()
        refreshCartAndShimmer()
        refreshCouponBannerView()
        if (firstLoad) firstLoad = false
        viewModel.trackScreen(
            CollectionScreenViewData(
                collectionName, nodeName
            )
        )
        super.onResume()
    }

    /**
     * The applied-code layout and nudge show only when the stored offer parses, has a couponCode,
     * and "pref_selected_deal_id" is set. An empty or null nudgeMessage falls back to
     * default_nudge_message.
     */
    private fun refreshCouponBannerView() {
        val data = Util.getGson()
            .fromJson(PrefsUtil.getString(this, "pref_selected_offer", ""), OffersResponseData::class.java)
        if (data == null || data.couponCode == null || PrefStore.getInstance().getString(
                "pref_selected_deal_id",
                null
            ) == null
        ) {
            binding.codeAppliedLayout.visibility = View.GONE
            binding.nudgeText.visibility = View.GONE
        } else {
            val nudgeTxt =
                if (data.nudgeMessage?.isNotEmpty() == true) data.nudgeMessage.toString() else getString(R.string.default_nudge_message)
            binding.codeAppliedLayout.visibility = View.VISIBLE
            binding.nudgeText.visibility = View.VISIBLE
            binding.nudgeText.text = nudgeTxt
        }
    }

    /**
     * Resets only the flags and button looks. Callers call clearFilters afterwards.
     */
    private fun resetFilters() {
        viewModel.isVegSelected = false
        viewModel.isNonVegSelected = false
        binding.vegFilterButton.background =
            ContextCompat.getDrawable(binding.root.context, R.drawable.bg_unselected_gray)
        binding.vegFilterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veg, 0, 0, 0)
        binding.nonVegFilterButton.background =
            ContextCompat.getDrawable(binding.root.context, R.drawable.bg_unselected_gray)
        binding.nonVegFilterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.non_veg, 0, 0, 0)
    }

    companion object {
        /**
         * Writes onto the given intent and returns that same intent. The extra keys must match the
         * names loadCollection reads.
         */
        fun createIntent(
            intent: Intent, hierarchyId: String?, nodeId: String?, collectionName: String?, nodeName: String?
        ): Intent {
            return intent.putExtra("hierarchyId", hierarchyId)
                .putExtra("nodeId", nodeId)
                .putExtra("collectionName", collectionName)
                .putExtra("nodeName", nodeName)
        }
    }

    /**
     * The price shimmer starts only if a price is shown or the cart has items.
     * viewModel.refreshCart's answer reaches cartPriceObserver, which stops it.
     */
    private fun refreshCartAndShimmer() {
        updateCartBar(0f)
        if (binding.cartPriceText.visibility == View.VISIBLE || MyApplication.getInstance().cartItemCount > 0) {
            ViewVisibilityHelper.show(binding.shimmerCartPrice)
            binding.shimmerCartPrice.startShimmerAnimation()
        }
        viewModel.refreshCart()
    }

    /**
     * Like refreshCartAndShimmer, but also swaps the visible deal views for a shimmer.
     * hiddenDealViews records which views to restore.
     */
    fun refreshHeader() {
        updateCartBar(0f)
        if (binding.cartPriceText.visibility == View.VISIBLE || MyApplication.getInstance().cartItemCount > 0) {
            ViewVisibilityHelper.show(binding.shimmerCartPrice)
            binding.shimmerCartPrice.startShimmerAnimation()
        }
        if (binding.dealOfferLayout.visibility == View.VISIBLE || MyApplication.getInstance().cartItemCount > 0) {
            hiddenDealViews.addAll(
                listOf(binding.tvDealOfferSubTitle, binding.tvDealOfferTitle, binding.lottieAnimation, binding.ivDealOffer)
                    .filter { it.visibility == View.VISIBLE }
            )
            ViewVisibilityHelper.hide(binding.tvDealOfferSubTitle)
            ViewVisibilityHelper.hide(binding.tvDealOfferTitle)
            ViewVisibilityHelper.hide(binding.lottieAnimation)
            ViewVisibilityHelper.hide(binding.ivDealOffer)
            ViewVisibilityHelper.show(binding.shimmerDealOfferSubTitle)
            binding.shimmerDealOfferSubTitle.startShimmerAnimation()
        }
        viewModel.refreshCart()
    }

    /**
     * The cart bar shows only when cartItemCount is above zero. The count goes into both the
     * "items" string and the badge. The taxes line shows only for a positive price, and calls in
     * this class pass 0f.
     */
    fun updateCartBar(cartPrice: Float) {
        binding.cartBtnOuter.visibility =
            if (MyApplication.getInstance().cartItemCount > 0) View.VISIBLE else View.GONE

        binding.itemsCountText.text = String.format(
            NullSafeStrings.normalize(getString(R.string.items)),
            MyApplication.getInstance().cartItemCount
        )
        binding.cartCountText.text = MyApplication.getInstance().cartItemCount.toString()
        binding.cartTaxesText.apply {
            text = String.format(
                context.getString(R.string.rs_symbol_prefix), cartPrice.toInt()
            )
            append(" " + NullSafeStrings.normalize(context.getString(R.string.text_plus_taxes)))
            visibility = if (cartPrice > 0) View.VISIBLE else View.GONE
        }
    }
}
