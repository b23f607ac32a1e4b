package com.Bralenor.nextGenPostOrderTracking.domain.usecase

import com.Bralenor.nextGenPostOrderTracking.data.NGOrderDetails
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModule

/*
 * Edits of the tracking page's rows shared by the use cases. Rows and their module lists are
 * replaced, never changed in place, so the screen's diff sees each change.
 */

internal fun MutableList<NextGenPostOrderObject>.row(type: String): NextGenPostOrderObject? = firstOrNull { it.type == type }

/** Puts [row] in place of the row of its type; a new status or cancelled row goes first. */
internal fun MutableList<NextGenPostOrderObject>.putRow(row: NextGenPostOrderObject) {
    val index = indexOfFirst { it.type == row.type }
    when {
        index >= 0 -> this[index] = row
        row.type == NextGenPostOrderObject.TYPE_MODULES -> add(row)
        else -> add(0, row)
    }
}

internal fun MutableList<NextGenPostOrderObject>.modules(): List<PostOrderModule> =
    row(NextGenPostOrderObject.TYPE_MODULES)?.data ?: emptyList()

internal fun MutableList<NextGenPostOrderObject>.module(type: String): PostOrderModule? = modules().firstOrNull { it.type == type }

/** Puts [module] in place of the module of its type, or at the end of the modules block. */
internal fun MutableList<NextGenPostOrderObject>.putModule(module: PostOrderModule) {
    val list = modules().toMutableList()
    val index = list.indexOfFirst { it.type == module.type }
    if (index >= 0) list[index] = module else list.add(module)
    putRow((row(NextGenPostOrderObject.TYPE_MODULES) ?: NextGenPostOrderObject(NextGenPostOrderObject.TYPE_MODULES)).copy(data = list))
}

internal fun MutableList<NextGenPostOrderObject>.removeModule(type: String) {
    val row = row(NextGenPostOrderObject.TYPE_MODULES) ?: return
    putRow(row.copy(data = row.data.filter { it.type != type }))
}

internal fun MutableList<NextGenPostOrderObject>.statusDetails(): NGOrderDetails? = row(NextGenPostOrderObject.TYPE_STATUS)?.orderDetails
