package com.Bralenor.collections

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.Bralenor.MyApplication
import com.Bralenor.activity.fragment.next_gen_home.utils.HomePageAction
import com.Bralenor.database.CartORM
import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.MenuItemModel
import com.Bralenor.models.next_gen_home.CollectionResponse
import com.Bralenor.models.next_gen_home.CollectionsBanner
import com.Bralenor.models.next_gen_home.HomeInfoApiAdapterData
import com.Bralenor.models.next_gen_home.HorizontalProductsData
import com.Bralenor.models.next_gen_home.ModuleItem
import com.Bralenor.rest.API
import com.Bralenor.rest.ResponseCallback
import com.Bralenor.utils.ConfigUtils
import com.Bralenor.utils.Util
import com.Bralenor.utils.event.AnalyticsEventBuilder
import retrofit2.Response

/**
 * A collection of the menu: its title and banner, and its products page by page from the server
 * (filtered to veg or non-veg when one filter is on); the cart's price for the cart bar; the
 * cross-sell shown under a product just added.
 */
class CollectionsLandingViewModel(application: Application) : AndroidViewModel(application) {
    var isVegSelected = false
    var isNonVegSelected = false

    private val homeInfo = HomeInfoApiAdapterData()
    private var hierarchyId: String? = null
    private var nodeId: String? = null
    private var page = 0
    private var totalPages = 0
    private var loading = false
    private var latestRequest = 0

    private val homeInfoLive = MutableLiveData<HomeInfoApiAdapterData>()
    private val shimmerLive = MutableLiveData<Boolean>()
    private val filterVisibleLive = MutableLiveData<Boolean>()
    private val bannerLive = MutableLiveData<CollectionsBanner>()
    private val emptyStateLive = MutableLiveData<Boolean>()
    private val bannerImageLive = MutableLiveData<String>()
    private val cartPriceLive = MutableLiveData<Float>()
    private val titleLive = MutableLiveData<String>()
    private val crossSellItemsLive = MutableLiveData<List<MenuItemModel>>()
    private val crossSellEvent = MutableLiveData<Triple<List<MenuItemModel>, String, Int>>()
    private val refreshEvent = MutableLiveData<Int>()

    fun homeInfoLive(): LiveData<HomeInfoApiAdapterData> = homeInfoLive
    fun shimmerLive(): LiveData<Boolean> = shimmerLive
    fun filterVisibleLive(): LiveData<Boolean> = filterVisibleLive
    fun bannerLive(): LiveData<CollectionsBanner> = bannerLive
    fun emptyStateLive(): LiveData<Boolean> = emptyStateLive
    fun bannerImageLive(): LiveData<String> = bannerImageLive
    fun cartPriceLive(): LiveData<Float> = cartPriceLive
    fun titleLive(): LiveData<String> = titleLive
    fun crossSellItemsLive(): LiveData<List<MenuItemModel>> = crossSellItemsLive
    fun crossSellEvent(): LiveData<Triple<List<MenuItemModel>, String, Int>> = crossSellEvent
    fun refreshEvent(): LiveData<Int> = refreshEvent

    /** The rows the list starts from (the same rows, filled as pages arrive). */
    fun getInitialHomeData(): HomeInfoApiAdapterData = homeInfo

    fun getHomeInfo(): HomeInfoApiAdapterData = homeInfo

    /** Whether the server has more pages of the collection than are loaded. */
    fun hasMorePages(): Boolean = page < totalPages

    /** Loads the collection's first page afresh (with the shimmer when showShimmer). */
    fun fetchCollection(hierarchyId: String?, nodeId: String?, showShimmer: Boolean) {
        this.hierarchyId = hierarchyId
        this.nodeId = nodeId
        if (showShimmer) shimmerLive.value = true
        loadPage(1)
    }

    /** Loads the page after the last one loaded, when there is one. */
    fun loadNextPage() {
        if (!loading && hasMorePages()) loadPage(page + 1)
    }

    /** Reloads the collection from its first page with the filter now chosen. */
    fun clearFilters() {
        loadPage(1)
    }

    private fun loadPage(pageNumber: Int) {
        loading = true
        val request = ++latestRequest
        val filter = when {
            isVegSelected -> "&filter=veg"
            isNonVegSelected -> "&filter=nonveg"
            else -> ""
        }
        val url = Util.getBaseUrl() + Util.getAppPath() + "/" + ConfigUtils.getStoreId() + "/collections/" +
            hierarchyId + "/" + nodeId + "?page=" + pageNumber + "&pageSize=" + PAGE_SIZE + filter
        val call = API.getApiService(false, false).getCollection(Util.getHeaders(null, false), url)
        call.enqueue(object : ResponseCallback<CollectionResponse>(call) {
            override fun onSuccess(response: Response<CollectionResponse>) {
                if (request != latestRequest) return
                loading = false
                onPage(response.body(), pageNumber)
            }

            override fun onError(baseResponseModel: BaseResponseModel?) {
                if (request != latestRequest) return
                loading = false
                onPage(null, pageNumber)
            }
        })
    }

    private fun onPage(response: CollectionResponse?, pageNumber: Int) {
        shimmerLive.postValue(false)
        val data = response?.data
        if (pageNumber == 1) homeInfo.moduleItems.clear()
        if (data == null) {
            if (homeInfo.moduleItems.isEmpty()) emptyStateLive.postValue(true)
            if (pageNumber == 1) {
                page = 0
                totalPages = 0
                homeInfoLive.postValue(homeInfo)
            }
            return
        }
        page = data.page
        totalPages = data.totalPages
        data.products?.forEach { homeInfo.moduleItems.add(ModuleItem(it, it.id)) }
        emptyStateLive.postValue(homeInfo.moduleItems.isEmpty())
        filterVisibleLive.postValue(homeInfo.moduleItems.isNotEmpty() || isVegSelected || isNonVegSelected)
        data.title?.let { titleLive.postValue(it) }
        data.banner?.let {
            bannerLive.postValue(it)
            it.image?.let { image -> bannerImageLive.postValue(image) }
        }
        crossSellItemsLive.postValue(homeInfo.moduleItems.mapNotNull { it.module as? MenuItemModel })
        homeInfoLive.postValue(homeInfo)
    }

    /**
     * Finds the item's rows: onFound(-1, row) for a product row, onFound(row, index) for its place
     * in a carousel row.
     */
    fun updateItem(menuItemId: String?, onFound: (Int, Int) -> Unit) {
        homeInfo.moduleItems.forEachIndexed { row, item ->
            when (val module = item.module) {
                is MenuItemModel -> if (module.id == menuItemId) onFound(-1, row)
                is HorizontalProductsData -> module.menuItems.forEachIndexed { index, product ->
                    if (product.id == menuItemId) onFound(row, index)
                }
            }
        }
    }

    /** The rows of items whose row id (uuid) is uuid. */
    fun updateModuleItems(items: List<ModuleItem>, uuid: String, onFound: (ModuleItem, Int) -> Unit) {
        items.forEachIndexed { pos, item -> if (item.uuid == uuid) onFound(item, pos) }
    }

    fun getCartQuantity(menuItemId: String?): Int = CartORM.getItemQuantity(getApplication(), menuItemId)

    /** Works out the cart's price again for the cart bar. */
    fun refreshCart() {
        cartPriceLive.postValue(CartORM.getCartTotal(getApplication()))
    }

    fun refreshCartData() {
        refreshCart()
    }

    /** The collection's other products that are not in the cart (up to three), offered with productId. */
    fun fetchCrossSell(menuCode: String, productId: String, position: Int, categoryName: String) {
        val inCart = MyApplication.getInstance().cartItemQuantities
        val offered = homeInfo.moduleItems.mapNotNull { it.module as? MenuItemModel }
            .filter { it.id != productId && (inCart[it.id] ?: 0) == 0 }
            .take(3)
        crossSellEvent.postValue(Triple(offered, productId, position))
    }

    /** The row of the product whose cross-sell was shown before. */
    fun refreshCrossSell(info: HomeInfoApiAdapterData, productId: String, onFound: (Int) -> Unit) {
        info.moduleItems.forEachIndexed { row, item ->
            if ((item.module as? MenuItemModel)?.id == productId) onFound(row)
        }
    }

    fun trackFilterClick(data: CollectionFilterEventData) {
        AnalyticsEventBuilder.create("Collection Filter").attribute("data", data.toString()).send()
    }

    fun trackHeaderClick(data: CollectionHeaderBtnClickData) {
        AnalyticsEventBuilder.create("Collection Header").attribute("data", data.toString()).send()
    }

    fun trackScreen(data: CollectionScreenViewData) {
        AnalyticsEventBuilder.create("Collection Screen").attribute("data", data.toString()).send()
    }

    fun trackProductCardClick(action: HomePageAction.ProductCardClick, layout: Pair<Int, Int>) {
        AnalyticsEventBuilder.create("Product Card Click").attribute("product", action.menuItem.id)
            .attribute("layout", layout.first).attribute("position", layout.second).send()
    }

    companion object {
        const val PAGE_SIZE = 4
    }
}
