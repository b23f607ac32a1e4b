package com.Bralenor.models.next_gen_home

import com.Bralenor.models.MenuItemModel
import java.io.Serializable

/** How a home or collection module is drawn: its title, image shape, colours and menu icon. */
data class ModuleProps(
    var title: String? = null,
    var aspectRatio: Float? = null,
    var collectionMenuIcon: String? = null,
    var titleColor: String? = null,
) : Serializable

/** An upgrade offered on a product card: a crust, size or topping (type) by its id. */
data class SuggestionsItem(
    var type: String? = null,
    var itemId: String? = null,
    var name: String? = null,
    var price: Float = 0f,
) : Serializable

/** A collection's banner: its image, its module props and whether it is shown. */
data class CollectionsBanner(
    var image: String? = null,
    var moduleProps: ModuleProps? = null,
    var show: Boolean = false,
)

/** One row of a home or collection list: a product, or a carousel of products. */
data class ModuleItem(var module: Any?, var uuid: String? = null)

/** The rows a home or collection list shows. */
data class HomeInfoApiAdapterData(var moduleItems: ArrayList<ModuleItem> = arrayListOf())

/** A carousel of products inside one row. */
data class HorizontalProductsData(var menuItems: ArrayList<MenuItemModel> = arrayListOf())

/** One collection page from the server: its title, banner and a page of its products. */
data class CollectionResponse(
    var status: String? = null,
    var displayMsg: String? = null,
    var header: String? = null,
    var data: CollectionData? = null,
)

data class CollectionData(
    var title: String? = null,
    var banner: CollectionsBanner? = null,
    var products: ArrayList<MenuItemModel>? = null,
    var page: Int = 1,
    var totalPages: Int = 1,
    var totalProducts: Int = 0,
)
