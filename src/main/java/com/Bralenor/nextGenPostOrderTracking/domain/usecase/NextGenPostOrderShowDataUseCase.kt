package com.Bralenor.nextGenPostOrderTracking.domain.usecase

import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject

/** The rows to show: a copy of the page's rows, less an empty modules block. */
class NextGenPostOrderShowDataUseCase {
    fun showData(list: MutableList<NextGenPostOrderObject>): List<NextGenPostOrderObject> =
        ArrayList(list).filter { it.type != NextGenPostOrderObject.TYPE_MODULES || it.data.isNotEmpty() }
}
