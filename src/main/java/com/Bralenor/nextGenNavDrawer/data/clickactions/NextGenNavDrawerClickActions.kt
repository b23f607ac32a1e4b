package com.Bralenor.nextGenNavDrawer.data.clickactions

import com.Bralenor.nextGenNavDrawer.data.NextGenLeftNavModuleData

/** What a tap in the drawer asks the drawer activity to do. */
sealed class NextGenNavDrawerClickActions {
    object NavDrawerHeaderClick : NextGenNavDrawerClickActions()

    /** absPos is the adapter position of the tapped row. */
    class NavDrawerItemClick(
        val absPos: Int,
        val data: NextGenLeftNavModuleData?,
    ) : NextGenNavDrawerClickActions()

    object NavDrawerLoginClick : NextGenNavDrawerClickActions()

    object NavDrawerVersionClick : NextGenNavDrawerClickActions()

    object NavDrawerExperimentsClick : NextGenNavDrawerClickActions()
}
