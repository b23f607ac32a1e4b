package com.Bralenor.nextGenPostOrderTracking.domain.usecase

import com.Bralenor.models.BaseResponseModel
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModule
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderModuleType

/** The delivery instructions module: the instruction kept for the order, or the one picked. */
class NextGenPostOrderDeliveryInstructionsUseCase {

    /** The instructions the server offers (its tnc list), in the order their ids count. */
    private var options: List<String> = emptyList()

    fun updateDeliveryInstructions(list: MutableList<NextGenPostOrderObject>, trackOrder: TrackOrderResponse?, response: BaseResponseModel) {
        options = response.tnc.orEmpty()
        val module = list.module(PostOrderModuleType.DELIVERY_INSTRUCTIONS) ?: return
        list.putModule(PostOrderModule(PostOrderModuleType.DELIVERY_INSTRUCTIONS, module.title, response.displayMsg ?: module.text))
    }

    /** The instruction with this id (its place in the options) becomes the module's text. */
    fun updateDeliveryInstruction(list: MutableList<NextGenPostOrderObject>, trackOrder: TrackOrderResponse?, selectedInstructionId: Long?) {
        val text = selectedInstructionId?.toInt()?.let { options.getOrNull(it) } ?: return
        val module = list.module(PostOrderModuleType.DELIVERY_INSTRUCTIONS) ?: return
        list.putModule(PostOrderModule(PostOrderModuleType.DELIVERY_INSTRUCTIONS, module.title, text))
    }
}
