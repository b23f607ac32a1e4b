/*
 * Builds the page's opening rows from the content answer before any order data exists. The result
 * is always two rows: a status row that is still loading, then a modules row holding the content's
 * modules in their order. Later updates find these rows by type and replace them in place.
 */
package com.Bralenor.nextGenPostOrderTracking.domain.usecase

import com.Bralenor.nextGenPostOrderTracking.data.NGOrderDetails
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderCMSResponse
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModule
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModuleType
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderOrderStatus
import com.Bralenor.nextGenPostOrderTracking.data.StatusModuleProps

/**
 * The page's first rows from its content: the status row (loading) and the modules in content
 * order; the rider module comes with the rider (PostOrderSectionsUseCase.updateTrackerModule).
 */
class PreparePostOrderModulesUseCase {

    fun prepareModules(response: PostOrderCMSResponse): List<NextGenPostOrderObject> {
        // Modules without a type are dropped, and so is the rider module. The status module
        // becomes a PostOrderOrderStatus with no code yet, carrying the content's sgStamp, and
        // every other type becomes a plain module with the content's title and subtitle.
        val modules = response.modules.orEmpty().mapNotNull { m ->
            when (val type = m.type) {
                null, PostOrderModuleType.RIDER -> null
                PostOrderModuleType.ORDER_STATUS -> PostOrderOrderStatus(null, m.title, m.subTitle, null, StatusModuleProps(response.sgStamp))
                else -> PostOrderModule(type, m.title, m.subTitle)
            }
        }
        // The status row comes first and the modules row second, the same places putRow gives
        // these types when it adds them.
        return listOf(
            NextGenPostOrderObject(NextGenPostOrderObject.TYPE_STATUS, orderDetails = NGOrderDetails(isLoading = true)),
            NextGenPostOrderObject(NextGenPostOrderObject.TYPE_MODULES, data = modules)
        )
    }
}
