/*
 * Rewrites the DELIVERY_FOR module in the page's rows. When a number is saved, the text comes from
 * a string resource and the current title is kept. On reset or removal, both the title and the
 * text come from the content in use. Each step leaves the rows unchanged when list.module finds no
 * DELIVERY_FOR module.
 */
package com.Bralenor.nextGenPostOrderTracking.domain.usecase

import com.Bralenor.MyApplication
import com.Bralenor.R
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderDeliveryFor
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModule
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModuleType

/** The alternate-number module as the number is saved or removed. */
class OrderModulesUseCase(private val cmsUseCase: NextGenOrderTrackingUtilUseCase) {

    fun updateAlternateNumberModules(list: MutableList<NextGenPostOrderObject>, deliveryFor: PostOrderDeliveryFor?, trackOrder: TrackOrderResponse?) {
        // A null deliveryFor or a null altNumber leaves the rows unchanged.
        val number = deliveryFor?.altNumber ?: return
        val title = list.module(PostOrderModuleType.DELIVERY_FOR)?.title ?: return
        // The number is placed into the tracking_alternate_number string.
        list.putModule(PostOrderModule(PostOrderModuleType.DELIVERY_FOR, title, MyApplication.getInstance().getString(R.string.tracking_alternate_number, number)))
    }

    /** Back to the content's own text (no alternate number). */
    fun resetAlternateNumberModules(list: MutableList<NextGenPostOrderObject>, trackOrder: TrackOrderResponse?) {
        // The content comes from cmsUseCase.current(): the last content set, else the stored copy,
        // else the app's own. If none of these has a DELIVERY_FOR module, nothing changes.
        val cms = cmsUseCase.current()?.modules?.firstOrNull { it.type == PostOrderModuleType.DELIVERY_FOR } ?: return
        if (list.module(PostOrderModuleType.DELIVERY_FOR) != null) list.putModule(PostOrderModule(PostOrderModuleType.DELIVERY_FOR, cms.title, cms.subTitle))
    }

    /** The number was removed. */
    fun updateModules(list: MutableList<NextGenPostOrderObject>, trackOrder: TrackOrderResponse?) = resetAlternateNumberModules(list, trackOrder)

    /** The removal failed: the module keeps the number it shows. */
    fun updateModulesOnFailure(list: MutableList<NextGenPostOrderObject>, trackOrder: TrackOrderResponse?) {
    }
}
