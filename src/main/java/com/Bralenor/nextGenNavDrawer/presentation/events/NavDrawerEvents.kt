package com.Bralenor.nextGenNavDrawer.presentation.events

import com.Bralenor.utils.event.AnalyticsEventBuilder

/** Analytics events of the drawer. */
object NavDrawerEvents {

    /** A tap on a fixed drawer entry (profile header, login); loggedIn tells which header it was. */
    @JvmStatic
    fun logMenuClick(title: String, loggedIn: Boolean) {
        AnalyticsEventBuilder.create("Left_Menu_Click")
            .category("Left Menu")
            .action(title)
            .label(if (loggedIn) "Logged In" else "Guest")
            .screen("Left Menu Screen")
            .build()
            .send()
    }

    /** A tap on a menu item from the left-menu data, at its 1-based position. */
    @JvmStatic
    fun logItemClick(title: String?, position: Int) {
        AnalyticsEventBuilder.create("Left_Menu_Item_Click")
            .category("Left Menu")
            .action(title ?: "")
            .label(position.toString())
            .screen("Left Menu Screen")
            .build()
            .send()
    }
}
