package com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow

import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModule

/** A tap on a module of the tracking page. */
sealed class OrderTrackingClickActions {
    data class ModuleClick(val module: PostOrderModule) : OrderTrackingClickActions()
}
