/*
 * Binds one MenuItemModel into a home-feed product card and turns taps on that card into
 * HomePageAction values sent to clickListener. bindProduct must run before any click, because it
 * sets the lateinit product and the per-bind state (itemPosition, sectionPosition, cartQuantity)
 * that the cart and navigation helpers read. Binding fills the name, image, video, rating, price,
 * size and crust, quantity controls, tags, and the cross-sell, up-sell and ingredient rows, and it
 * emits impression analytics. A click re-reads a customized copy of the product, may write the
 * cart through CartORM, and reports through dispatchProductAction, whose pendingCartAdd flag the
 * cart paths set just before calling it.
 */
package com.Bralenor.activity.fragment.next_gen_home.modules.product

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView

import com.Bralenor.MyApplication
import com.Bralenor.ab.XLabsImplementation
import com.Bralenor.ab.XLabsState
import com.Bralenor.activity.fragment.next_gen_home.NextGenHomeAdapter
import com.Bralenor.activity.fragment.next_gen_home.utils.HomePageAction
import com.Bralenor.analytics.JFlEvents
import com.Bralenor.database.CartORM
import com.Bralenor.database.CustomizedMenuItemORM
import com.Bralenor.databinding.ItemNextGenProductBinding
import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.PizzaUpgradeMediumEvents
import com.Bralenor.models.next_gen_home.ModuleProps
import com.Bralenor.models.next_gen_home.SuggestionsItem
import prefs.PrefStore
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.DominosLog
import com.Bralenor.utils.SpacingItemDecoration
import com.Bralenor.utils.Util
import com.Bralenor.utils.UtilKt
import com.Bralenor.utils.ViewVisibilityHelper
import com.Bralenor.utils.extension.NullSafeStrings
import com.Bralenor.utils.extensionFunctions.XLabsExtensions
import com.dominos.bd.R
import com.google.android.exoplayer2.MediaItem

import java.util.Locale

import com.Bralenor.activity.fragment.next_gen_home.modules.product.cross_sell.CrossSellAdapter
import com.Bralenor.activity.fragment.next_gen_home.modules.product.up_sell.UpSellAdapter

/**
 * currentScreenName, sectionName and fromCollection change labels and child adapters, not layout.
 * When sectionName is non-null, it replaces the module title or category in card-click events and
 * supplies the lowercased section in add and remove tracking. fromCollection is only handed to
 * CrossSellAdapter.
 */
class ProductViewHolder(
    private val activity: Activity,
    val clickListener: (HomePageAction) -> Unit,
    val binding: ItemNextGenProductBinding,
    private val currentScreenName: String = "nextgen home screen",
    private val sectionName: String? = null,
    private val fromCollection: Boolean = false
) : RecyclerView.ViewHolder(binding.root) , View.OnClickListener {
    /**
     * Every bindProduct assigns this, and onClick reads it first, so a tap before the first bind
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var product: MenuItemModel
    private var moduleProps: ModuleProps? = null
    /**
     * Cart quantity captured at bind time from the application-wide map. addToCart and
     * openProductDetail branch on this value (0, 1 or more) instead of re-reading the cart, while
     * removeFromCart asks CartORM directly.
     */
    private var cartQuantity = 0
    private var itemPosition = 0
    /**
     * Id of the product chosen to host cross-sell, copied in by bindProduct; it stays "-1" until
     * the first bind.
     */
    var productItemId = "-1"
        private set
    /**
     * One decoration instance is shared by the cross-sell and up-sell lists. RecyclerView keeps
     * every added decoration in a list, so the binders remove this one before adding it again to
     * keep spacing from stacking up on rebinds.
     */
    private val itemDecoration = SpacingItemDecoration(activity.resources.getDimensionPixelSize(R.dimen.margin12), true)
    private var sectionPosition = "-1"
    /**
     * Read once per holder. It is compared with ingredientsPillState both in init, to attach
     * scroll-end listeners, and in bindProduct, to decide whether the ingredient lists carry the
     * product as their tag.
     */
    private val initialXLabsState = XLabsImplementation.getInstance().getIngredientsPillVariant()
    /**
     * End-reached flags for the two ingredient lists, which LoadMoreScrollListener reads and
     * writes through lambdas. bindProduct never resets them, so they keep their values when the
     * holder is reused for another product.
     */
    private var toppingsEndReached = false
    private var sauceEndReached = false
    /**
     * Set to true just before dispatchProductAction in the direct add path and in a successful
     * single-item removal, so that ProductCardClick carries true. dispatchProductAction clears it
     * right after sending, so it stays false for every other tap.
     */
    private var pendingCartAdd = false
    private var ingredientsPillState = XLabsState.Variant.NGH_INGREDIENTS_PILL
    /**
     * Full screen width in pixels, used both as the width of the product image box and as the
     * target width when loading a media-path image.
     */
    private var screenWidth: Int = Util.getScreenSize(binding.root.context).x
    /**
     * Assigned by bindVideo, which bindProduct calls only when the cached base config has a
     * positive video loop count; a null video path makes it null.
     */
    var mediaItem: MediaItem? = null
        private set
    private val upSellEnabled = UtilKt.isPizzaUpgradeEnabled()
    /**
     * Refreshed from UtilKt.getCustomizedProductIds at the start of each non-customized addToCart,
     * just before isInCustomizedIds reads it.
     */
    private var customizedProductIds = hashSetOf<String>()
    private var crossSellStatus = ""
    private val showRating = UtilKt.isRatingEnabled()

    /**
     * Falls back to 0 when no base config is cached.
     */
    val nghVideoLoopCount = Util.getCachedBaseConfig()?.nghVideoLoopCount ?: 0

    /**
     * Shared by every ProductViewHolder. Each construction overwrites both values from its own
     * image height, so they reflect the most recently created holder.
     */
    companion object {
        var collapsedOffset = 0
            private set
        var expandedOffset = 0
            private set
    }

    private val rootView = binding.root
    private val context = binding.root.context

    init {
        ViewVisibilityHelper.show(binding.cvItem2)
        setupImageAspectRatio()
        with(binding) {
            layoutPrice.ivQtyPlus.setOnClickListener(this@ProductViewHolder)
            layoutPrice.ivQtyMinus.setOnClickListener(this@ProductViewHolder)
            layoutPrice.btnAdd.setOnClickListener(this@ProductViewHolder)
            layoutPrice.tvSizeCrust.setOnClickListener(this@ProductViewHolder)
            layoutPrice.ivArrow.setOnClickListener(this@ProductViewHolder)
            tvCustomized.setOnClickListener(this@ProductViewHolder)
            tvNotCustomized.setOnClickListener(this@ProductViewHolder)
            clProduct.setOnClickListener(this@ProductViewHolder)
            layoutUpSell.llUpSellHeader.setOnClickListener(this@ProductViewHolder)
            layoutUpSell.shadowView.setOnClickListener(this@ProductViewHolder)
            tvToppings.setOnClickListener(this@ProductViewHolder)
        }

        // The image height here comes from setupImageAspectRatio, which has no moduleProps at
        // construction and so uses a ratio of 1, making the height equal to screenWidth. For
        // example, with a width of 1080 px and dpToPx(140) returning 420, collapsedOffset is 660;
        // with dpToPx(64) returning 192, expandedOffset is 888.
        collapsedOffset = binding.clProductImage.layoutParams.height - UtilKt.dpToPx(140)
        expandedOffset = binding.clProductImage.layoutParams.height - UtilKt.dpToPx(64)
        // The listeners are attached once, here, and only when the construction-time variant
        // matches NGH_INGREDIENTS_PILL. They remain for the holder's whole life, and each list is
        // paired with its own flag and section label.
        if (XLabsExtensions.isSameVariant(initialXLabsState, ingredientsPillState)) {
            with(binding.layoutDescription) {
                addEndReachedListener(
                    rvIngredient1,
                    {toppingsEndReached },
                    { toppingsEndReached = it },
                    currentScreenName,
                    "toppings",
                )
                addEndReachedListener(
                    rvIngredient2,
                    { sauceEndReached },
                    { sauceEndReached = it },
                    currentScreenName,
                    "cheese and sauce",
                )
            }
        }
    }

    /**
     * Reports a card tap as ProductCardClick. The strike-through triple holds the old price
     * (formatted pizza price or originalPrice), the current total and the saved amount; it is null
     * when getDiscountInfo reports no discount. The section name falls back from the constructor's
     * sectionName to the module title, then to the bound product's category name. The position is
     * sent one-based, so the first card reports 1.
     */
    private fun dispatchProductAction(
        v: View?,
        productLocal: MenuItemModel,
        subCategory: String?,
    ) {
        val (isDiscounted, discountString) = UtilKt.getDiscountInfo(productLocal)

        val strikeThroughEvents = if (isDiscounted) {
            Triple(
                if (productLocal.isItemPizza) {
                    UtilKt.formatPrice(productLocal.mOldPriceOfPizza)
                } else {
                    productLocal.originalPrice
                },
                productLocal.getTotalPrice(productLocal),
                discountString,
            )
        } else {
            null
        }

        // Taps on the up-sell header, its shadow or the toppings count return here before any
        // event is sent, leaving pendingCartAdd untouched.
        if (v != null && v.id == R.id.llUpSellHeader) {
            return
        }
        if (v != null && v.id == R.id.shadowView) {
            return
        }
        if (v != null && v.id == R.id.tvToppings) {
            return
        }
        val sectionNameTemp =
            sectionName
                ?: (
                    productLocal.moduleProps?.title
                        ?: product.categoryName
                )
        clickListener.invoke(
            HomePageAction.ProductCardClick(
                productLocal,
                sectionNameTemp,
                subCategory,
                sectionPosition,
                bindingAdapterPosition + 1,
                pendingCartAdd,
                strikeThroughEvents = strikeThroughEvents,
            ),
        )
        // Cleared after each send, so a later plain tap does not inherit the cart flag.
        pendingCartAdd = false
    }
    /**
     * LoadMoreScrollListener calls this. The product is taken from the list's tag, which
     * bindProduct sets only under the ingredients-pill variant; a null tag or one that is not a
     * MenuItemModel ends the call without an event. pos is the one-based count of items reached,
     * for example 8 for an eight-item list.
     */
    internal fun dispatchScrollEvent(recyclerView: RecyclerView?, currentScreenName: String, pos: Int, scrollSection: String) {
        val product = recyclerView?.tag as? MenuItemModel ?: return
        clickListener.invoke(
            HomePageAction.ScrollEvent(
                product,
                pos,
                scrollSection,
                currentScreenName,
                sectionPosition,
                (bindingAdapterPosition + 1).toString(),
                product.categoryName
            )
        )
    }

    /**
     * A media path wins and is loaded at screen width. Otherwise the plain image field is used,
     * which also covers a null product by passing a null image.
     */
    private fun loadProductImage(product: MenuItemModel?) {
        if (product?.productImageMediaPath != null) {
            Util.loadImageWithWidth(
                screenWidth,
                product.productImageMediaPath,
                binding.ivProduct
            )
        } else {
            Util.loadProductImage(
                product?.image,
                binding.ivProduct
            )
        }
    }

    /**
     * Decides the veg marker. productType 1 is always non-veg. For other types the item is veg
     * when both topping lists are non-null and empty, or when no non-veg topping was added,
     * because && binds tighter than ||. A null list does not count as empty, so with addToppings
     * null only the isNonVegToppingAdded test decides.
     */
    private fun bindProductName(product: MenuItemModel) {
        val isVegItem = if (product.productType == 1) false else {
            val addToppingsEmpty = product.addToppings?.isEmpty() ?: false
            val replaceToppingsEmpty = product.replaceToppings?.isEmpty() ?: false
            addToppingsEmpty && replaceToppingsEmpty || !product.isNonVegToppingAdded
        }

        // Use Drawable for ImageSpan
        val drawable: Drawable? = ContextCompat.getDrawable(
            context,
            if (isVegItem) R.drawable.ic_veg else R.drawable.ic_non_veg
        )
        // Bounds must be set before the drawable goes into the ImageSpan; otherwise it has zero
        // size and the icon does not appear.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        // Prepare product name text
        val productName = "  " +
                NullSafeStrings.safeString(product.name)

        // Create SpannableString
        val imageSpannable = SpannableString(productName)

        // Set image at the start
        imageSpannable.setSpan(
            ImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_BASELINE),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvProductName.text = imageSpannable
    }

    /**
     * The rating row is hidden for a null rating or for any text containing "-1.0", such as "-1.0"
     * itself. Otherwise the divider and the type label appear only when getRatingTypeText returns
     * a non-empty string.
     */
    private fun bindRating(product: MenuItemModel?) {
        if (product?.productRating == null || product.productRating.contains("-1.0")) {
            binding.llRating.visibility = View.GONE
        } else {
            binding.llRating.visibility = View.VISIBLE
            binding.tvRating.text = product.productRating
            if (NullSafeStrings.isNotNullOrEmpty(UtilKt.getRatingTypeText(product))) {
                binding.tvRatingDivider.visibility = View.VISIBLE
                binding.tvRatingType.visibility = View.VISIBLE
                binding.tvRatingDivider.text = "|"
                binding.tvRatingType.text = UtilKt.getRatingTypeText(product)
            } else {
                binding.tvRatingDivider.visibility = View.GONE
                binding.tvRatingType.visibility = View.GONE
            }
        }
    }

    private fun bindVideo(product: MenuItemModel?) {
        mediaItem = if (product?.productVideoMediaPath != null) {
            MediaItem.fromUri(product.productVideoMediaPath)
        } else {
            null
        }
    }

    /**
     * Wires a LoadMoreScrollListener to one ingredient list. The holder passes itself so the
     * listener can report through dispatchScrollEvent, and the flag stays in this class behind the
     * getter and setter lambdas.
     */
    private fun addEndReachedListener(
        recyclerView: RecyclerView,
        isEndReached: () -> Boolean,
        setEndReached: (Boolean) -> Unit,
        currentScreenName: String,
        scrollSection: String
    ) {
        val scrollListener =
            LoadMoreScrollListener(
                isEndReached,
                this,
                currentScreenName,
                scrollSection,
                setEndReached
            )
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * One listener instance is shared by the cross-sell and up-sell lists. It reports
     * ScrollStateChanged(true) when a list comes to rest and false while it is dragging or
     * settling. Because it is a single object, the binders can remove it before re-adding it;
     * addOnScrollListener would otherwise register it twice.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int,
        ) {
            super.onScrollStateChanged(recyclerView, newState)

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                clickListener.invoke(HomePageAction.ScrollStateChanged(true))
            } else {
                clickListener.invoke(HomePageAction.ScrollStateChanged(false))
            }
        }
    }

    /**
     * Shows or hides the cross-sell row under the card, and the product's isCrossSellViewAnimated
     * flag picks the path. Once the flag is set, the adapter is rebuilt at once. On the first
     * showing, the row is made visible and the adapter is built in a main-thread task after 300
     * ms. When the user is logged in and cross-sell is enabled, that task runs with no delay and
     * skips the slide-in. Either way the row ends up visible, with the combined shadow background
     * and the shared scroll listener.
     */
    private fun bindCrossSell(
        product: MenuItemModel,
        crossSellProducts: List<MenuItemModel>?,
        isVisible: Boolean
    ) {
        if (isVisible && crossSellProducts != null){
            var isAnimated = false
            // The flag is a nullable Boolean here, so null and false both take the first-showing
            // path.
            if (product.isCrossSellViewAnimated == true){
                val viewCount = MyApplication.getInstance().cartItemQuantities?.get(product.id) ?: 0
                if (viewCount >=  0) {
                    isAnimated = true
                    if (binding.layoutCrossSell.rvCrossSell.adapter != null) {
                        binding.layoutCrossSell.rvCrossSell.removeOnScrollListener(scrollListener)
                        binding.layoutCrossSell.rvCrossSell.removeItemDecoration(itemDecoration)
                    }
                    binding.layoutCrossSell.rvCrossSell.apply {
                        addItemDecoration(itemDecoration)
                        adapter = CrossSellAdapter(
                            clickListener,
                            activity,
                            itemPosition,
                            product,
                            crossSellProducts,
                            currentScreenName,
                            fromCollection
                        )
                    }
                    binding.layoutCrossSell.root.visibility = View.VISIBLE
                }
            }
            if (!isAnimated) {
                binding.layoutCrossSell.root.visibility = View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed({
                    if (binding.layoutCrossSell.rvCrossSell.adapter != null) {
                        binding.layoutCrossSell.rvCrossSell.removeOnScrollListener(scrollListener)
                        binding.layoutCrossSell.rvCrossSell.removeItemDecoration(itemDecoration)
                    }
                    binding.layoutCrossSell.rvCrossSell.apply {
                        addItemDecoration(itemDecoration)
                        adapter = CrossSellAdapter(
                            clickListener,
                            activity,
                            itemPosition,
                            product,
                            crossSellProducts,
                            currentScreenName,
                            fromCollection
                        )
                    }
                    if (PrefStore.getInstance().getBoolean("is_login", false) &&
                        UtilKt.isCrossSellEnabled()
                    ) return@postDelayed
                    slideInView(binding.layoutCrossSell.root)
                }, if (PrefStore.getInstance().getBoolean("is_login", false) &&
                    UtilKt.isCrossSellEnabled()) 0 else 300)
                // Marked after posting, so every later bind of the same model takes the immediate
                // path and does not slide in again.
                product.isCrossSellViewAnimated = true
            }
            binding.layoutCrossSell.root.visibility = View.VISIBLE
            binding.layoutUpSell.shadowView.setBackgroundResource(R.drawable.dummy_bottom_elevation_up_sell_corss_sell)
            binding.marginShadowView.visibility = View.GONE
            binding.layoutCrossSell.rvCrossSell.addOnScrollListener(scrollListener)
        } else {
            binding.layoutCrossSell.root.visibility = View.GONE
            binding.layoutUpSell.shadowView.setBackgroundResource(R.drawable.dummy_bottom_elevation_up_sell)
            // The gap shadow appears only when up-sell is not visible either. bindUpSell applies
            // the mirror check, and bindProduct's margin block sets the shadow again afterwards.
            binding.marginShadowView.visibility = if (binding.layoutUpSell.root.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        }
    }
    /**
     * Plays the slide-from-right animation on the given view. When it ends, the animation is
     * cleared from the cross-sell root, which is the only view this is called with.
     */
    private fun slideInView(viewToAnimate: View) {
        val slideIn =
            AnimationUtils.loadAnimation(context, R.anim.slide_from_right)

        viewToAnimate.startAnimation(slideIn)
        slideIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                binding.layoutCrossSell.root.clearAnimation()
                animation?.cancel()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }
    /**
     * Sends one "Impression" event per bind. The trending tag is the formatted trending-item
     * string for best sellers and "na" otherwise, and it is then lowercased. An empty
     * productTypeTag is sent as "na". Any Exception from building or sending the event is logged
     * and swallowed, so binding carries on.
     */
    private fun trackImpression(product: MenuItemModel?,productTypeTag: String) {
        try {
            val trendingText =  if (product?.isBestSeller == true) {
                String.format(
                    NullSafeStrings.safeString(
                        context.getString(R.string.lbl_trending_item)
                    ),
                    NullSafeStrings.safeString(product.categoryName)
                )
            } else {
                "na"
            }
            JFlEvents.getInstance().getGeneralEvents().setEventAction("Impression").setCardName("${product?.categoryName} card").setSectionPosition(sectionPosition).setProductPosition((bindingAdapterPosition + 1).toString()).setProductName(
                product?.name?.lowercase()
            ).setScreenName(
                currentScreenName
            ).setProductTypeTag (
                productTypeTag.ifEmpty { "na" }
            ).setTrendingTag(
                trendingText.lowercase()
            ).setPreviousScreenName(MyApplication.getInstance().previousScreenName.lowercase()).setProductRating(
                product?.productRating ?: ""
            ).setProductRatingType(
                product?.productRatingType ?: ""
            ).sendEvent("Impression")
        } catch (e: Exception){
            DominosLog.log(
                "VERTICAL PRODUCT", e.message
            )
        }
    }

    /**
     * Sends the same event shape as trackImpression under the "M and C Impression" action, plus
     * the original, discounted and saved prices from the triple. A null triple or null entries
     * become empty strings. bindProduct calls this only for discounted products, in addition to
     * the regular impression.
     */
    private fun trackMAndCImpression(
        product: MenuItemModel?,
        productTypeTag: String,
        tripleStrikeEvents: Triple<String?, String?, String?>?,
    ) {
        try {
            val trendingText =  if (product?.isBestSeller == true) {
                String.format(
                    NullSafeStrings.safeString(
                        context.getString(R.string.lbl_trending_item)
                    ),
                    NullSafeStrings.safeString(product.categoryName)
                )
            } else {
                "na"
            }
            JFlEvents.getInstance().getGeneralEvents().setEventAction("M and C Impression").setCardName(
                "${product?.categoryName} card"
            ).setSectionPosition(
                sectionPosition
            ).setProductPosition(
                (bindingAdapterPosition + 1).toString()
            ).setProductName(
                product?.name?.lowercase()
            ).setScreenName(
                currentScreenName
            ).setProductTypeTag(
                productTypeTag.ifEmpty { "na" }
            ).setTrendingTag(
                trendingText.lowercase()
            ).setPreviousScreenName(
                MyApplication.getInstance().previousScreenName.lowercase()
            ).setOriginalPrice(tripleStrikeEvents?.first ?: "")
                .setDiscountedPrice(tripleStrikeEvents?.second ?: "")
                .setSavedAmount(tripleStrikeEvents?.third ?: "")
                .setProductRating(
                    product?.productRating ?: ""
                ).setProductRatingType(
                    product?.productRatingType ?: ""
                ).sendEvent("M and C Impression")
        } catch (e: Exception){
            DominosLog.log(
                "VERTICAL PRODUCT", e.message
            )
        }
    }

    /**
     * bindProduct passes true only for a pizza with exactly one unit in the cart. The row is shown
     * only if the adapter built from the filtered suggestions has items. The adapter's callback
     * reports a CartUpdate for whichever product the holder has bound at the moment it fires.
     */
    private fun bindUpSell(isVisible: Boolean) {
        if (isVisible) {
            // filterUpSellData overwrites product.upSellData, so from then on the model keeps only
            // the filtered suggestions.
            val adapterObject = UpSellAdapter(
                { clickListener.invoke(HomePageAction.CartUpdate(product)) },
                activity,
                itemPosition,
                filterUpSellData(product),
                currentScreenName
            )
            if (binding.layoutUpSell.rvUpSell.adapter != null) {
                binding.layoutUpSell.rvUpSell.removeItemDecoration(itemDecoration)
            }
            binding.layoutUpSell.rvUpSell.apply {
                addItemDecoration(itemDecoration)
                // Removing and then adding keeps exactly one registration of the shared scroll
                // listener across rebinds.
                removeOnScrollListener(scrollListener)
                addOnScrollListener(scrollListener)
                adapter = adapterObject
            }
            binding.layoutUpSell.root.visibility = if (adapterObject.itemCount > 0) View.VISIBLE else View.GONE
            binding.marginShadowView.visibility = View.GONE
        } else {
            binding.layoutUpSell.root.visibility = View.GONE
            binding.marginShadowView.visibility =
                if (binding.layoutCrossSell.root.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        }
    }

    /**
     * Keeps an up-sell suggestion only if the product can offer it: a CRUST whose itemId matches a
     * crust id, a SIZE present in totalSizesMap, or a TOPPINGS id in allowedToppings. Suggestions
     * with a null or other type are dropped. Example: suggestions CRUST c2, SIZE s9 and TOPPINGS
     * t1, checked against crusts c1 and c2, size s1 and allowed topping t1, leave CRUST c2 and
     * TOPPINGS t1.
     */
    private fun filterUpSellData(product: MenuItemModel): MenuItemModel {
        val filteredList = arrayListOf<SuggestionsItem>()
        product.upSellData?.forEach {
            when (it.type ?: return@forEach) {
                "CRUST" -> {
                    if (product.crust
                            ?.filter { item ->
                                item.crustId == it.itemId
                            }
                            ?.isNotEmpty() == true
                    ) {
                        filteredList.add(it)
                    }
                }

                "SIZE" -> {
                    // The size map is rebuilt before the lookup, once for each SIZE suggestion.
                    product.setTotalSizesIdArrayList()
                    if (product.totalSizesMap.get(it.itemId) != null) {
                        filteredList.add(it)
                    }
                }

                "TOPPINGS" -> {
                    if (product.allowedToppings?.contains(it.itemId) == true) {
                        filteredList.add(it)
                    }
                }
            }
        }
        product.upSellData = filteredList
        return product
    }
    /**
     * Returns false for an empty set, or for a product whose id is null or empty.
     */
    private fun isInCustomizedIds(product: MenuItemModel): Boolean {
        return if (customizedProductIds.isNotEmpty()
            && !product.id.isNullOrEmpty()
            && customizedProductIds.contains(product.id)
        ) {
            true
        } else false
    }
    /**
     * A customized pizza already in the cart opens the customize flow (fromMenu false) with a
     * zero-based adapter position. Anything else opens the crust and size picker with the position
     * sent one-based.
     */
    private fun openProductDetail(product: MenuItemModel, subCategory: String?) {
        if (product.isPizzaCustomized && cartQuantity > 0) {
            clickListener.invoke(
                HomePageAction.PizzaCustomizeClick(
                    fromMenu = false,
                    itemPosition,
                    product,
                    product.categoryName,
                    subCategory,
                    sectionPosition,
                    bindingAdapterPosition,
                ),
            )
        } else {
            clickListener.invoke(
                HomePageAction.CrustSizeClick(
                    itemPosition,
                    product.categoryName,
                    product,
                    subCategory,
                    sectionPosition,
                    bindingAdapterPosition + 1
                )
            )
        }
    }
    /**
     * Sizes the image box to the screen width, with a height of width divided by aspectRatio; for
     * example 1080 / 1.5 gives 720 px. It runs from init, before any bind sets moduleProps, so the
     * ratio there falls back to 1 and the box is square.
     */
    private fun setupImageAspectRatio() {
        val layoutParams = binding.clProductImage.layoutParams
        val imageHeight =
            (screenWidth.toFloat() /
                    (moduleProps?.aspectRatio ?: 1f)).toInt()
        layoutParams.width = screenWidth
        layoutParams.height = imageHeight
        binding.cvItem2.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.dom_light_gray,
            ),
        )
        binding.marginShadowView.visibility = View.VISIBLE
    }
    /**
     * Renders the top-left, top-right and bottom-left badges, and the base config flag hides all
     * three at once. Each colour falls back to a resource colour when empty. A non-empty colour
     * string that toColorInt cannot parse throws IllegalArgumentException. Icon sizes default to
     * 14 dp for the left badges and 24 dp for the top-right one.
     */
    private fun bindTags(product: MenuItemModel) {
        val isTagsDisabled =
            Util
                .getBaseConfig(
                    context,
                )?.isNextGenProductTagsDisabled ?: false

        // The top-left badge needs an icon or a display name; either one alone is enough to show
        // the container.
        if (isTagsDisabled ||
            product.topLeftTag == null ||
            (
                    product.topLeftTag.icon.isNullOrEmpty() &&
                            product.topLeftTag.displayName.isNullOrEmpty()
                    )
        ) {
            ViewVisibilityHelper.hide(binding.rlLeftTagContainer)
        } else {
            ViewVisibilityHelper.show(binding.rlLeftTagContainer)
            if (NullSafeStrings.isNotNullOrEmpty(product.topLeftTag.displayName)) {
                ViewVisibilityHelper.show(binding.tvProductTypeTag)
                binding.tvProductTypeTag.text = product.topLeftTag.displayName
            } else {
                ViewVisibilityHelper.hide(binding.tvProductTypeTag)
            }

            if (NullSafeStrings.isNotNullOrEmpty(product.topLeftTag.textColor)) {
                binding.tvProductTypeTag.setTextColor(
                    product.topLeftTag.textColor.toColorInt(),
                )
            } else {
                binding.tvProductTypeTag.setTextColor(
                    binding.tvProductTypeTag.context.resources.getColor(
                        R.color.black,
                    ),
                )
            }

            if (NullSafeStrings.isNotNullOrEmpty(product.topLeftTag.backgroundColor)) {
                binding.llLeftTag.background.setTint(product.topLeftTag.backgroundColor.toColorInt())
            } else {
                binding.llLeftTag.background.setTint(binding.llLeftTag.context.resources.getColor(R.color.yellow))
            }

            if (NullSafeStrings.isNotNullOrEmpty(product.topLeftTag.borderColor)) {
                binding.ivLeftTagBorderStart.setColorFilter(product.topLeftTag.borderColor.toColorInt())
                binding.ivLeftTagBorderEnd.setColorFilter(product.topLeftTag.borderColor.toColorInt())
            } else {
                binding.ivLeftTagBorderStart.setColorFilter(
                    binding.ivLeftTagBorderStart.context.resources.getColor(R.color.slate_grey)
                )
                binding.ivLeftTagBorderEnd.setColorFilter(
                    binding.ivLeftTagBorderEnd.context.resources.getColor(R.color.slate_grey)
                )
            }

            if (NullSafeStrings.isNotNullOrEmpty(product.topLeftTag.icon)) {
                ViewVisibilityHelper.show(binding.ivLeftTag)
                Util.loadImage(
                    product.topLeftTag.icon,
                    binding.ivLeftTag,
                )
                binding.ivLeftTag.layoutParams.width =
                    UtilKt.dpToPx(product.topLeftTag.iconWidth ?: 14)
                binding.ivLeftTag.layoutParams.height =
                    UtilKt.dpToPx(product.topLeftTag.iconHeight ?: 14)
            } else {
                ViewVisibilityHelper.hide(binding.ivLeftTag)
            }
        }

        // The top-right badge is icon-only, so it is hidden when there is no icon, even if it has
        // a name.
        if (isTagsDisabled || product.topRightTag == null || product.topRightTag.icon.isNullOrEmpty()) {
            ViewVisibilityHelper.hide(binding.ivRightTopTag)
        } else {
            ViewVisibilityHelper.show(binding.ivRightTopTag)
            Util.loadImage(
                product.topRightTag.icon,
                binding.ivRightTopTag,
            )
            binding.ivRightTopTag.layoutParams.width =
                UtilKt.dpToPx(product.topRightTag.iconWidth ?: 24)
            binding.ivRightTopTag.layoutParams.height =
                UtilKt.dpToPx(product.topRightTag.iconHeight ?: 24)
        }

        // The bottom-left badge has three layouts: icon with name, icon alone, and name alone.
        if (isTagsDisabled ||
            product.bottomLeftTag == null ||
            (
                    product.bottomLeftTag.icon.isNullOrEmpty() &&
                            product.bottomLeftTag.displayName.isNullOrEmpty()
                    )
        ) {
            ViewVisibilityHelper.hide(binding.rlBottomTagContainer)
        } else if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.icon)) {
            // Icon with name: the icon gets a 6 dp start margin, the container and pill are
            // tinted, and the name is shown.
            if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.displayName)) {
                ViewVisibilityHelper.show(binding.rlBottomTagContainer)
                ViewVisibilityHelper.show(binding.ivBottomTagIcon)
                Util.loadImage(product.bottomLeftTag.icon, binding.ivBottomTagIcon)

                val marginLayoutParams =
                    binding.ivBottomTagIcon.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.setMargins(
                    UtilKt.dpToPx(6),
                    0,
                    0,
                    0,
                )
                binding.ivBottomTagIcon.layoutParams = marginLayoutParams

                binding.ivBottomTagIcon.layoutParams.width =
                    UtilKt.dpToPx(product.bottomLeftTag.iconWidth ?: 14)
                binding.ivBottomTagIcon.layoutParams.height =
                    UtilKt.dpToPx(product.bottomLeftTag.iconHeight ?: 14)

                if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.borderColor)) {
                    binding.rlBottomTagContainer.background.setTint(product.bottomLeftTag.borderColor.toColorInt())
                } else {
                    binding.rlBottomTagContainer.background.setTint(
                        binding.rlBottomTagContainer.context.resources.getColor(
                            R.color.trans_white_separator,
                        ),
                    )
                }

                if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.backgroundColor)) {
                    binding.llBottomTag.background.setTint(product.bottomLeftTag.backgroundColor.toColorInt())
                } else {
                    binding.llBottomTag.background.setTint(
                        binding.llBottomTag.context.resources.getColor(
                            R.color.dom_transparent_80,
                        ),
                    )
                }

                binding.tvBottomTag.text = product.bottomLeftTag.displayName
                if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.textColor)) {
                    binding.tvBottomTag.setTextColor(product.bottomLeftTag.textColor.toColorInt())
                } else {
                    binding.tvBottomTag.setTextColor(
                        binding.tvBottomTag.context.resources.getColor(R.color.colorWhite),
                    )
                }
            } else {
                ViewVisibilityHelper.show(binding.rlBottomTagContainer)
                Util.loadImage(
                    product.bottomLeftTag.icon,
                    binding.ivBottomTagIcon,
                )

                val marginLayoutParams =
                    binding.ivBottomTagIcon.layoutParams as ViewGroup.MarginLayoutParams

                // Icon alone: the 6 dp start margin is kept only when a background colour is set
                // and is not the fully transparent "#00000000". With no visible pill, the icon
                // sits flush at 0.
                if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.backgroundColor) &&
                    !product.bottomLeftTag.backgroundColor.contains("#00000000")
                ) {
                    marginLayoutParams.setMargins(
                        UtilKt.dpToPx(6),
                        0,
                        0,
                        0,
                    )
                } else {
                    marginLayoutParams.setMargins(0, 0, 0, 0)
                }
                binding.ivBottomTagIcon.layoutParams = marginLayoutParams

                binding.ivBottomTagIcon.layoutParams.width =
                    UtilKt.dpToPx(product.bottomLeftTag.iconWidth ?: 14)
                binding.ivBottomTagIcon.layoutParams.height =
                    UtilKt.dpToPx(product.bottomLeftTag.iconHeight ?: 14)

                if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.borderColor)) {
                    binding.rlBottomTagContainer.background.setTint(product.bottomLeftTag.borderColor.toColorInt())
                } else {
                    binding.rlBottomTagContainer.background.setTint(
                        binding.rlBottomTagContainer.context.resources.getColor(
                            R.color.trans_white_separator,
                        ),
                    )
                }

                if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.backgroundColor)) {
                    binding.llBottomTag.background.setTint(product.bottomLeftTag.backgroundColor.toColorInt())
                } else {
                    binding.llBottomTag.background.setTint(
                        binding.llBottomTag.context.resources.getColor(
                            R.color.dom_transparent_80,
                        ),
                    )
                }
            }
        } else {
            // Name-only bottom tag. The icon is not loaded, and the container is shown.
            if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.displayName)) {
                ViewVisibilityHelper.show(binding.rlBottomTagContainer)
                val marginLayoutParams =
                    binding.ivBottomTagIcon.layoutParams as ViewGroup.MarginLayoutParams

                marginLayoutParams.setMargins(
                    UtilKt.dpToPx(6),
                    0,
                    0,
                    0
                )
                binding.ivBottomTagIcon.layoutParams = marginLayoutParams

                if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.borderColor)) {
                    binding.rlBottomTagContainer.background.setTint(product.bottomLeftTag.borderColor.toColorInt())
                } else {
                    binding.rlBottomTagContainer.background.setTint(
                        binding.rlBottomTagContainer.context.resources.getColor(
                            R.color.trans_white_separator
                        )
                    )
                }
                binding.tvBottomTag.text = product.bottomLeftTag.displayName

                if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.backgroundColor)) {
                    binding.llBottomTag.background.setTint(product.bottomLeftTag.backgroundColor.toColorInt())
                } else {
                    binding.llBottomTag.background.setTint(
                        binding.llBottomTag.context.resources.getColor(
                            R.color.dom_transparent_80
                        )
                    )
                }
                if (NullSafeStrings.isNotNullOrEmpty(product.bottomLeftTag.textColor)) {
                    binding.tvBottomTag.setTextColor(product.bottomLeftTag.textColor.toColorInt())
                } else {
                    binding.tvBottomTag.setTextColor(
                        binding.tvBottomTag.context.resources.getColor(R.color.colorWhite),
                    )
                }
            }
        }
    }

    /**
     * Handles the plus and Add taps. A customized pizza already in the cart reports the tap and
     * opens the customize flow with subCategory "Add+", without writing the cart. Otherwise a
     * pizza not yet in the cart may be routed to the crust and size upgrade picker. If it is not,
     * one unit is written to the cart, followed by CartUpdate, TrackItem and add tracking. The
     * pizza-upgrade medium event is saved on every path.
     */
    private fun addToCart(v: View?, product: MenuItemModel, subCategory: String?) {
        if (product.isPizzaCustomized && cartQuantity > 0) {
            dispatchProductAction(v, product, subCategory)
            clickListener.invoke(
                HomePageAction.PizzaCustomizeClick(
                    fromMenu = true,
                    itemPosition,
                    product,
                    product.categoryName,
                    "Add+",
                    sectionPosition,
                    bindingAdapterPosition,
                ),
            )
        } else {
            customizedProductIds = UtilKt.getCustomizedProductIds()
            // The upgrade picker is skipped in any of these cases: exactly one crust with at most
            // one size, up-sell turned off, a product id in the customized set, or a productModel
            // that is empty or "PIZZA-MANIA". Example: one crust with sizes Regular and Medium
            // passes the first test, so if the other checks also pass, the picker opens.
            val showPizzaUpgrade = if (product.isItemPizza && cartQuantity == 0 && !product.crust.isNullOrEmpty()) {
                !(
                        (product.crust.size <= 1 && (product.crust.size != 1 || product.crust[0].sizes.isNullOrEmpty() || product.crust[0].sizes.size <= 1)) ||
                                !upSellEnabled ||
                                isInCustomizedIds(product) ||
                                !NullSafeStrings.isNotNullOrEmpty(product.productModel) ||
                                product.productModel == "PIZZA-MANIA")
            } else {
                false
            }
            if (showPizzaUpgrade) {
                clickListener.invoke(
                    HomePageAction.CrustSizeClick(
                        itemPosition,
                        product.categoryName,
                        product,
                        subCategory,
                        sectionPosition,
                        bindingAdapterPosition + 1,
                    ),
                )
            } else {
                // Set just before dispatchProductAction so that this card-click event carries the
                // cart-add flag.
                pendingCartAdd = true
                dispatchProductAction(v, product, subCategory)
                // The cart row is written before CartUpdate is sent, so a handler that reads the
                // cart on that action already finds the new unit. Each tap adds a quantity of "1".
                CartORM.addItem(
                    context,
                    null,
                    Util.getGson().toJson(product),
                    product.id,
                    Util.getCartItemKey(product, ""),
                    "1",
                    "",
                    "",
                    product.qtyModifiable,
                    false,
                )
                clickListener.invoke(
                    HomePageAction.CartUpdate(
                        product,
                        true,
                        "ITEM_ADDED_FROM_MENU",
                    ),
                )
                // TrackItem is sent for every pizza, and for other products only when cross-sell
                // is enabled.
                if (UtilKt.isCrossSellEnabled() || product.isItemPizza) {
                    clickListener.invoke(
                        HomePageAction.TrackItem(
                            product.id,
                            product.code,
                            itemPosition,
                            product.categoryName,
                        ),
                    )
                }
                UtilKt.trackItemAdded(
                    UtilKt.getProductAnalyticsName(product),
                    product.categoryName ?: MyApplication.getInstance().lastCategoryName,
                    "${
                        sectionName?.lowercase(
                            Locale.ROOT,
                        ) ?: product.categoryName
                    } card",
                )
            }
        }
        // Runs after both branches, including the customize and upgrade paths that leave the cart
        // untouched.
        UtilKt.savePizzaUpgradeMediumEvents(
            product.id,
            PizzaUpgradeMediumEvents(
                product.categoryName ?: "",
                "${
                    product.moduleProps?.title ?: product.categoryName
                } card",
            ),
        )
    }

    /**
     * Handles the minus tap. With more than one unit in the cart, a confirmation dialog is shown
     * and ReduceQuantity is sent from its callback. Otherwise the single unit is removed directly.
     * If CartORM reports that the removal failed, the same dialog is shown instead.
     */
    private fun removeFromCart(v: View?, product: MenuItemModel, subCategory: String?) {
        if (CartORM.getItemQuantity(activity, product.id) > 1) {
            dispatchProductAction(v, product, subCategory)
            DialogUtil.showConfirmDialog(
                activity,
                context.resources.getString(R.string.reduce_quantity_header),
                context.resources.getString(R.string.reduce_quantity_message),
                context.resources.getString(R.string.text_yes),
                context.resources.getString(R.string.text_no),
                { _: Int, _: Int ->

                    clickListener.invoke(
                        HomePageAction.ReduceQuantity(
                            product,
                            itemPosition,
                            product.categoryName,
                        ),
                    )
                },
                0,
                33,
            )
        } else {
            if (CartORM.removeItem(activity, product.id, Util.getGson().toJson(product), product.id, Util.getCartItemKey(product, ""))) {
                // Also set on a successful removal, so ProductCardClick carries true for removals
                // too.
                pendingCartAdd = true
                dispatchProductAction(v, product, subCategory)
                UtilKt.trackItemRemoved(
                    UtilKt.getProductAnalyticsName(product),
                    product.categoryName ?: MyApplication.getInstance().lastCategoryName,
                    "${
                        sectionName?.lowercase(
                            Locale.ROOT,
                        ) ?: product.categoryName
                    } card",
                )
            } else {
                dispatchProductAction(v, product, subCategory)
                DialogUtil.showConfirmDialog(
                    activity,
                    context.resources.getString(R.string.reduce_quantity_header),
                    context.resources.getString(R.string.reduce_quantity_message),
                    context.resources.getString(R.string.text_yes),
                    context.resources.getString(R.string.text_no),
                    { _: Int, _: Int ->

                        clickListener.invoke(
                            HomePageAction.ReduceQuantity(
                                product,
                                itemPosition,
                                product.categoryName,
                            ),
                        )
                    },
                    0,
                    33,
                )
            }
        }
        // Sent straight away on every path, without waiting for any answer to the dialog.
        clickListener.invoke(
            HomePageAction.CartUpdate(
                product,
                false,
                "ITEM_REMOVED_FROM_MENU",
            ),
        )
    }

    /**
     * Fills the card for one product and stores the per-bind state that clicks use. That state is
     * assigned first because later steps read it: sectionPosition feeds analytics, and
     * cartQuantity decides between the Add button and the quantity stepper and whether up-sell
     * shows. The method then binds text, media, price, customize controls, cross-sell, up-sell,
     * impressions, tags, margins and ingredients, in that order.
     */
    @SuppressLint("SetTextI18n")
    fun bindProduct(
        itemPosition: Int,
        product: MenuItemModel,
        crossSellData: List<MenuItemModel>? = null,
        crossSellProductItemId: String = "-1",
        moduleProps: ModuleProps?,
        sectionPosForRecommendation: String? = "-1",
        crossSellTitle: String,
        removeBottomMargin: Boolean? = false,
        removeTopMargin: Boolean? = false,
    ) {
        // Makes the holder reachable from its root view through getTag.
        rootView.tag = this
        crossSellStatus = crossSellTitle
        this.moduleProps = moduleProps
        this.product = product
        this.itemPosition = itemPosition
        productItemId = crossSellProductItemId
        // A missing quantity map or entry counts as 0, which shows the Add button.
        cartQuantity = MyApplication.getInstance().cartItemQuantities?.get(product.id) ?: 0
        // Inside NextGenHomeAdapter, the section index comes from the adapter and is made
        // one-based, so index 2 gives "3". Elsewhere sectionPosForRecommendation is used;
        // itemPosition + 1 applies only when null is passed, because the default is "-1".
        sectionPosition = if(bindingAdapter is NextGenHomeAdapter) {
            ((bindingAdapter as NextGenHomeAdapter).getSectionPosition(this.itemPosition) + 1).toString()
        } else {
            sectionPosForRecommendation ?: (itemPosition + 1).toString()
        }

        bindProductName(product)
        binding.layoutDescription.tvDescription.text =
            NullSafeStrings.safeString(
                product.description,
            )

        loadProductImage(product)
        if ((Util.getCachedBaseConfig()?.nghVideoLoopCount ?: 0) > 0) {
            bindVideo(product)
        }
        if (showRating) {
            bindRating(product)
        } else {
            ViewVisibilityHelper.hide(binding.llRating)
        }
        val productTypeTag = product.topLeftTag?.displayName ?: ""
        // priceLocal is both shown and sent as the discounted price in the M and C impression.
        val priceLocal: String = product.getTotalPrice(product).toString()

        binding.layoutPrice.tvPrice.text =
            String.format(
                context.getString(R.string.rs_symbol_prefix),
                priceLocal,
            )

        val productDiscountOption = UtilKt.getDiscountInfo(product)
        // getDiscountInfo returns a pair of whether the product is discounted and the saved
        // amount. With a discount, the old price and the "Save" line are shown, and the M and C
        // impression goes out with the old price, the current price and the saving.
        if (productDiscountOption.first) {
            binding.layoutPrice.tvOldPrice.visibility = View.VISIBLE
            binding.layoutPrice.llDiscount.visibility = View.VISIBLE
            binding.layoutPrice.tvOldPrice.text =
                String.format(
                    context.getString(R.string.rs_symbol_prefix),
                    if (product.isItemPizza) {
                        UtilKt.formatPrice(product.mOldPriceOfPizza)
                    } else {
                        product.originalPrice
                    },
                )
            binding.layoutPrice.tvSave.text =
                "Save ${
                    String.format(
                        context.getString(R.string.rs_symbol_prefix),
                        productDiscountOption.second,
                    )
                }"
            trackMAndCImpression(
                product,
                productTypeTag,
                Triple(
                    if (product.isItemPizza) {
                        UtilKt.formatPrice(product.mOldPriceOfPizza)
                    } else {
                        product.originalPrice
                    },
                    priceLocal,
                    productDiscountOption.second,
                ),
            )
        } else {
            binding.layoutPrice.tvOldPrice.visibility = View.GONE
            binding.layoutPrice.llDiscount.visibility = View.GONE
        }

        with(binding.layoutPrice) {
            // Shows the size name, " | " and the crust name, for example "Medium | Pan Crust".
            tvSizeCrust.text =
                NullSafeStrings.safeString(
                    product.getSelectedSizeName(
                        product.selectedSizeId,
                    ),
                ) +
                        " | " +
                        NullSafeStrings.safeString(
                            product.getSelectedCrutName(
                                product.selectedCrustId,
                            ),
                        )

            // With units in the cart, the Add button gives way to the stepper showing the count,
            // for example 2.
            if (cartQuantity > 0) {
                btnAdd.visibility = View.GONE
                llQty.visibility = View.VISIBLE
                tvQty.text = cartQuantity.toString()
            } else {
                btnAdd.visibility = View.VISIBLE
                llQty.visibility = View.GONE
            }
        }

        if (product.isCustomizable) {
            binding.tvCustomisedTitle.text =
                if (NullSafeStrings.isNotNullOrEmpty(product.customisedTagTitle)) {
                    product.customisedTagTitle
                } else {
                    context.resources.getString(R.string.text_customized)
                }
            binding.tvCustomiseTitle.text =
                if (NullSafeStrings.isNotNullOrEmpty(product.customiseTagTitle)) {
                    product.customiseTagTitle
                } else {
                    context.resources.getString(R.string.text_customize)
                }
            // tvToppings is hidden whenever the formatted topping count is null or empty.
            val toppingCount = ToppingInfoFormatter.format(product.toppingInfoCount)

            binding.tvToppings.apply {
                val showView = !toppingCount.isNullOrEmpty()
                visibility = if (showView) View.VISIBLE else View.GONE
                text = toppingCount
            }
            binding.tvCustomized.visibility = if (product.isPizzaCustomized) View.VISIBLE else View.GONE
            binding.tvNotCustomized.visibility = if (product.isPizzaCustomized) View.GONE else View.VISIBLE

            // The current size and crust become the defaults only on the first bind that finds no
            // default crust; later binds keep the pair recorded then.
            if (product.defaultselectedCrustId.isNullOrEmpty()) {
                product.defaultselectedSizeId = product.selectedSizeId
                product.defaultselectedCrustId = product.selectedCrustId
            }
        } else {
            binding.tvToppings.visibility = View.GONE
            binding.tvCustomized.visibility = View.GONE
            binding.tvNotCustomized.visibility = View.GONE
        }
        binding.layoutPrice.grpCustomize.visibility = if (product.isItemPizza) View.VISIBLE else View.GONE
        // Logged-in users with cross-sell enabled see a staged row on the host product. FETCH,
        // HAVE and SERVE show a status title and a shimmer in place of the list; COMPLETED swaps
        // in the list and binds it. Any other status leaves the cross-sell views as they were. In
        // all other cases the row is bound directly, and it is visible only with non-empty data on
        // the host product.
        if (PrefStore.getInstance().getBoolean("is_login", false) && UtilKt.isCrossSellEnabled() &&
            product.id == crossSellProductItemId
        ) {
            if (crossSellStatus == "FETCH" || crossSellStatus == "HAVE" || crossSellStatus == "SERVE") {
                when(crossSellStatus){
                    "FETCH" -> binding.layoutCrossSell.tvCrossSellTitle.text =
                        itemView.context.getString(R.string.fetching_your_favourites)
                    "HAVE" -> binding.layoutCrossSell.tvCrossSellTitle.text =
                        itemView.context.getString(R.string.all_that_you_love_to_have)
                    "SERVE" -> binding.layoutCrossSell.tvCrossSellTitle.text =
                        itemView.context.getString(R.string.serving_as_per_your_choices)
                }
                binding.layoutCrossSell.root.visibility = View.VISIBLE
                ViewVisibilityHelper.hide(binding.layoutCrossSell.rvCrossSell)
                ViewVisibilityHelper.show(binding.layoutCrossSell.crossSellShimmer)
                binding.layoutCrossSell.crossSellShimmer.startShimmerAnimation()
            } else if (crossSellTitle == "COMPLETED") {
                ViewVisibilityHelper.show(binding.layoutCrossSell.rvCrossSell)
                ViewVisibilityHelper.hide(binding.layoutCrossSell.crossSellShimmer)
                binding.layoutCrossSell.crossSellShimmer.stopShimmerAnimation()
                binding.layoutCrossSell.tvCrossSellTitle.text = itemView.context.getString(R.string.complete_your_order_now)
                val isCrossSellVisible = crossSellData?.isNotEmpty() == true && product.id == crossSellProductItemId
                bindCrossSell(product,crossSellData,isCrossSellVisible)
            }
        } else {
            val isCrossSellVisible = crossSellData?.isNotEmpty() == true && product.id == crossSellProductItemId
            bindCrossSell(product,crossSellData,isCrossSellVisible)
        }
        // Up-sell appears only when exactly one unit of a pizza is in the cart; 0 or 2 units hide
        // it.
        val isUpSellVisible = product.isItemPizza && cartQuantity == 1
        bindUpSell(isUpSellVisible)
        // A regular impression is sent on every bind, so a discounted product produces two
        // impression events per bind.
        trackImpression(product,productTypeTag)
        bindTags(product)
        val layoutParams = binding.cvItem.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.margin14)
        // Runs after bindCrossSell and bindUpSell, so its marginShadowView setting replaces
        // theirs: the shadow is hidden when the bottom margin is removed and shown otherwise. A
        // null flag counts as false.
        when {
            removeBottomMargin == true -> {
                layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.margin0)
                binding.marginShadowView.visibility = View.GONE
            }
            else -> {
                layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.margin14)
                binding.marginShadowView.visibility = View.VISIBLE
            }
        }
        when {
            // cvItem2 gets an 8 dp top margin unless removeTopMargin is true.
            removeTopMargin == true -> {
                val layoutParams1 = binding.cvItem2.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams1.topMargin = 0
            }
            else -> {
                val layoutParams1 = binding.cvItem2.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams1.topMargin = UtilKt.dpToPx(8)
            }
        }
        @Suppress("UNUSED_VARIABLE")
        val trendingText =  if (product.isBestSeller) {
            String.format(
                NullSafeStrings.safeString(
                    context.getString(R.string.lbl_trending_item)
                ),
                NullSafeStrings.safeString(product.categoryName)
            )
        } else {
            ""
        }
        // For XLabs
        if (XLabsExtensions.isSameVariant(initialXLabsState, ingredientsPillState)) {
            // dispatchScrollEvent reads the product from this tag. When the variant differs, the
            // tag is cleared, so scroll reports return early.
            binding.layoutDescription.run {
                rvIngredient1.tag = product
                rvIngredient2.tag = product
            }
        } else {
            binding.layoutDescription.run {
                rvIngredient1.tag = null
                rvIngredient2.tag = null
            }
        }
        with(binding.layoutDescription){
            // The sectionPosition computed above is passed on, together with the one-based
            // position.
            UtilKt.bindIngredients(
                tvIngredientText,
                tvDescription,
                rvIngredient1,
                rvIngredient2,
                fadingEdgeLayout,
                product,
                currentScreenName,
                sectionPosition,
                (bindingAdapterPosition + 1).toString(),
                product.categoryName ?: "",
                fromNutritionCard = true,
                viewType = 2,
                clickListener = clickListener,
            )
        }
    }



    /**
     * Each tap re-reads the customized version of the bound product from CustomizedMenuItemORM and
     * passes that model, not the field, to the handlers. Registered views with no branch here,
     * such as the up-sell header, its shadow and tvToppings, do nothing.
     */
    override fun onClick(v: View?) {
        val model = CustomizedMenuItemORM.getCustomizedItem(context, product, false)
        when (v?.id) {
            R.id.btnAdd -> {
                addToCart(v, model, "add+")
            }
            R.id.ivQtyMinus -> {
                removeFromCart(v, model, "add-")
            }
            R.id.ivQtyPlus -> {
                addToCart(v, model, "add+")
            }
            R.id.tvSizeCrust, R.id.ivArrow -> {
                dispatchProductAction(v, model, "crust&size")
                openProductDetail(model, "crust&size")
            }
            R.id.tvCustomized, R.id.tvNotCustomized -> {
                dispatchProductAction(v, model, "customize")
                openProductDetail(model, "customize")
            }
            R.id.clProduct -> {
                dispatchProductAction(v, model, "banner")
                if (model.isItemPizza) {
                    openProductDetail(model, "banner")
                } else {
                    // A banner tap on a non-pizza opens the product directly. The action carries
                    // the zero-based adapter position and, as text, the one-based position.
                    val position: Int = bindingAdapterPosition
                    val productScreenName: String =
                        "${model.moduleProps?.title ?: product.categoryName} card"
                    clickListener.invoke(
                        HomePageAction.ProductClick(
                            position,
                            model,
                            productScreenName = productScreenName,
                            subCategory = "banner",
                            analyticsSectionProductPosition = sectionPosition,
                            sectionProductPosition = (bindingAdapterPosition + 1).toString(),
                        ),
                    )
                }
            }
        }
    }
}
