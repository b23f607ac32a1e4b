package com.Bralenor.sgoneclick.data.actions

import com.Bralenor.sgoneclick.data.models.SGWidgetData

/** A tap on a one-click guarantee widget. */
sealed class SgOneClickWidgetActions {
    data class ClaimSgClick(val widget: SGWidgetData?) : SgOneClickWidgetActions()
}
