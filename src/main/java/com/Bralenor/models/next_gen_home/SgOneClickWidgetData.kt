package com.Bralenor.models.next_gen_home

import com.Bralenor.sgoneclick.data.models.SgOneClickWidgetResponse

/** The one-click guarantee widget's row data: the widgets it shows. */
data class SgOneClickWidgetData(var sgOneClickWidgetResponse: SgOneClickWidgetResponse? = null)
