package com.Bralenor.nextGenNavDrawer.data

/**
 * One module of the drawer: the header (signed in or sign-up, see NextGenBaseDrawerLocalUseCase's
 * view types) or a menu item. data holds a NextGenLeftNavLoggedInData for the signed-in header and
 * the item's WidgetResponseData for a menu item; actualDataPos is the item's 1-based place in the
 * left-menu data.
 */
class NextGenLeftNavModuleData(
    val viewType: Int,
    val data: Any? = null,
    val actualDataPos: Int? = null,
)
