package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.Bralenor.Constants
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenCart.presentation.ToolbarState
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderCMSResponse
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.AlternateNumberUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderDeliveryInstructionsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PostOrderCMSUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PreparePostOrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingActionEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.utils.Logger
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Order-tracking screen state: CMS content, toolbar, dialogs and review info as LiveData, plus
 * one-off UI events through uiEvent.
 */
class NextGenOrderTrackingViewModel(
    // region : UseCase Instances
    private val postOrderCMSUseCase: PostOrderCMSUseCase,
    private val removeNumberUseCase: AlternateNumberUseCase,
    private val preparePostOrderModulesUseCase: PreparePostOrderModulesUseCase,
    private val deliveryInstructionUseCase: NextGenPostOrderDeliveryInstructionsUseCase,
    private val cartRepository3: CartRepository3
    // endregion
) : NetworkingBaseViewModel() {

    // region : Events, Live Data, SharedFlow
    private val uiEvent = MutableSharedFlow<OrderTrackingUIEvent>()
    private var toolbarStateLiveData: MutableLiveData<ToolbarState> = MutableLiveData()
    /**
     * Read-only view of toolbarStateLiveData, so only this class can change the toolbar state.
     */
    private var toolbarState: LiveData<ToolbarState> = toolbarStateLiveData
    private val cmsResponseLiveData: MutableLiveData<PostOrderCMSResponse> = MutableLiveData()
    val cMSResponse: LiveData<PostOrderCMSResponse>
        get() = cmsResponseLiveData
    val showDialog: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var errorEvent: SingleLiveEvent<String> = SingleLiveEvent()
    private val postOrderObjectLiveData: MutableLiveData<NextGenPostOrderObject> = MutableLiveData()
    private val trackOrderLiveData: MutableLiveData<TrackOrderResponse> = MutableLiveData()
    private val reviewInfo: MutableLiveData<ReviewInfo> = MutableLiveData()
    private val eventHideProgress: SingleLiveEvent<Boolean> = SingleLiveEvent()
    // endregion

    // region : Variables
    private var playerInitialized = false
    var isReviewInfoValid = false
    private var counter = 0
    // endregion

    companion object {
        val TAG: String = NextGenOrderTrackingViewModel::class.java.simpleName
    }

    /**
     * Runs on the IO dispatcher. A null fetch result ends the coroutine silently, with no UI event
     * emitted.
     */
    private fun removeAlternateNumber() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = removeNumberUseCase.fetch(
                null,
                Constants.BASE_URL + "/tracker-service/ve2/orders/alternateNumber/123456?=remove",
                "number remove"
            ) ?: return@launch
            try {
                // Only SUCCESS, FAILURE and NO_NETWORK change the UI; any other status is ignored.
                when (response.c()) {
                    ResponseStatus.SUCCESS -> {
                        if (response.a() != null) {
                            orderModulesUseCase.updateModules(orderModuleList, trackOrderLiveData.value)
                        }
                        // showData runs on every SUCCESS, even when the modules were not updated
                        // first.
                        showData()
                    }

                    ResponseStatus.FAILURE -> {
                        orderModulesUseCase.updateModulesOnFailure(orderModuleList, trackOrderLiveData.value)
                        // uiEvent is a default MutableSharedFlow with no replay, so this event is
                        // lost if nothing is collecting when it is emitted.
                        uiEvent.emit(OrderTrackingUIEvent.ShowErrorBottomSheet())
                    }

                    ResponseStatus.NO_NETWORK -> {
                        delay(300)
                        uiEvent.emit(OrderTrackingUIEvent.ShowErrorBottomSheet(isNoInternet = true))
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                // Any exception from the status handling, including a failed emit, is logged and
                // reported as ShowLoyaltyEnrollmentError.
                Logger.logException(TAG, exception = e)
                uiEvent.emit(OrderTrackingUIEvent.ShowLoyaltyEnrollmentError)
            }
        }
    }

    // region : Review Info and Standalone APIs
    /**
     * Shows the data after a short delay and then waits for the standalone API calls.
     */
    private fun callStandAloneApis() {
        try {
            viewModelScope.launch {
                delay(300)
                showData()
                // standAloneCoroutine starts only after showData returns, and this coroutine waits
                // for it to finish.
                async {
                    standAloneCoroutine(this@NextGenOrderTrackingViewModel)
                }.await()
            }
        } catch (e: Exception) {
            Logger.logException(TAG, exception = e)
        }
    }

    private fun onReviewFlowComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            // postValue can be called from the task callback's thread; a failed task posts null so
            // observers see no review info.
            reviewInfo.postValue(task.result)
        } else {
            reviewInfo.postValue(null)
        }
    }
    // endregion

    fun changeVideoStage(stage: String?) {
        try {
            // Marked initialised even when stage is null; only a non-null stage dispatches
            // ChangeVideoStage.
            playerInitialized = true
            if (stage != null) {
                handleActionEvent(OrderTrackingActionEvent.ChangeVideoStage(stage))
            }
        } catch (ex: Exception) {
            Logger.logException(TAG, exception = ex)
        }
    }
}
