package com.Bralenor.nextGenNavDrawer.data

import com.Bralenor.models.WidgetResponseData

/**
 * The left-menu data (Constants.leftMenuDataUrl): {"data": [item, …]} where each item is a
 * WidgetResponseData ({"title": …, "cta": {"links": [{"action": …, "href": …}, …]}}), in the order
 * the drawer lists them.
 */
class NextGenLeftNavResponse {
    @JvmField
    var data: ArrayList<WidgetResponseData>? = null
}
