package com.Bralenor.nextGenPostOrderTracking.domain.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.Bralenor.nextGenCart.presentation.ToolbarState
import com.Bralenor.nextGenCart.repository.CartRepository3
import com.Bralenor.nextGenPostOrderTracking.data.NextGenPostOrderObject
import com.Bralenor.nextGenPostOrderTracking.data.PostOrderCMSResponse
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.AlternateNumberUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenOrderTrackingUtilUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderShowDataUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PostOrderRepositoryUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PostOrderSectionsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PreparePostOrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIState
import com.Bralenor.rest.ApiResponse
import com.Bralenor.utils.Logger
import com.Bralenor.viewModel.base.NetworkingBaseViewModel
import com.Bralenor.viewModel.base.SingleLiveEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class NextGenOrderTrackingViewModel(
    application: Application,
    private val cartRepository: CartRepository3,
    private val preparePostOrderModulesUseCase: PreparePostOrderModulesUseCase,
    private val postOrderSectionsUseCase: PostOrderSectionsUseCase,
    private val alternateNumberUseCase: AlternateNumberUseCase,
    private val FTUCUseCase: NextGenOrderTrackingUtilUseCase,
    private val postOrderRepositoryUseCase: PostOrderRepositoryUseCase,
    private val showDataUseCase: NextGenPostOrderShowDataUseCase
) : NetworkingBaseViewModel(application) {

    private val _uiState = MutableStateFlow(OrderTrackingUIState())
    val uiState: StateFlow<OrderTrackingUIState> = _uiState

    /**
     * With no replay or buffer, emit suspends until every current collector takes the event, and
     * an event emitted while nobody collects is dropped.
     */
    private val _uiEvents = MutableSharedFlow<OrderTrackingUIEvent>()
    val uiEvents: SharedFlow<OrderTrackingUIEvent> = _uiEvents

    private var _toolbarState = MutableLiveData<ToolbarState>()
    var toolbarState: LiveData<ToolbarState> = _toolbarState

    val firstOrderLiveData = MutableLiveData<NextGenPostOrderObject>()

    val retryLimit = 3

    /**
     * On a failed CMS call, try the cached CMS first, then the fallback cache. Only when both are
     * null does the screen leave loading and show the error. Exceptions are logged and swallowed,
     * so the UI state is left as it was.
     */
    private suspend fun handlePostOrderCMSAPIErrorCase(response: ApiResponse<PostOrderCMSResponse>) {
        try {
            val cmsCachedResponse = FTUCUseCase.fetchPostOrderCms()
            if (cmsCachedResponse != null) {
                handlePostOrderCMSResponse(cmsCachedResponse)
            } else {
                val fallbackCachedResponse = FTUCUseCase.fetchFallbackPostOrderCms()
                if (fallbackCachedResponse != null) {
                    handlePostOrderCMSResponse(fallbackCachedResponse)
                } else {
                    // copy keeps every other field of the current state and changes only these
                    // two.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = response.error()?.displayMsg,
                    )
                    // The bottom sheet text comes from the response body, while the state's
                    // errorMessage comes from the error part.
                    _uiEvents.emit(
                        OrderTrackingUIEvent.ShowErrorBottomSheet(
                            errorMessage = response.data()?.message
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Logger.logException(TAG, throwable = e)
        }
    }

    private suspend fun handlePostOrderCMSResponse(response: PostOrderCMSResponse) {
        try {
            // Clear before adding so that a repeated response replaces the modules instead of
            // appending duplicates.
            postOrderObjects.clear()
            postOrderObjects.addAll(preparePostOrderModulesUseCase.prepareModules(response))

            // Setting LiveData.value must happen on the main thread.
            firstOrderLiveData.value = postOrderSectionsUseCase.getFirstOrderSections(response)
            deliveredPostOrderObject.value = postOrderSectionsUseCase.getDeliveredSections(response)
            postOrderUiObject.value = postOrderSectionsUseCase.getSummarySections(response)
            FTUCUseCase.updatePostOrderState(response)
            errorEvent.value = true
        } catch (e: Exception) {
            Logger.logException(TAG, throwable = e)
        }
    }

    private val deliveredPostOrderObject = MutableLiveData<NextGenPostOrderObject>()
    private val postOrderUiObject = MutableLiveData<NextGenPostOrderObject>()
    /**
     * Mutated in place on every CMS response; readers see the same list instance.
     */
    val postOrderObjects = arrayListOf<NextGenPostOrderObject>()
    val errorEvent = SingleLiveEvent<Boolean>()

    fun getFirstOrderSetUi(): MutableLiveData<NextGenPostOrderObject> {
        return firstOrderLiveData
    }

    fun getDeliveredFirstOrderSetUi(): MutableLiveData<NextGenPostOrderObject> {
        return deliveredPostOrderObject
    }

    fun getPostOrderUiObject(): MutableLiveData<NextGenPostOrderObject> {
        return postOrderUiObject
    }

    companion object {
        private val TAG = NextGenOrderTrackingViewModel::class.java.simpleName
    }

    fun refreshCurrentOrderStatus(orderId: String, orderCode: String, brand: String) {
        getOrderStatus()
    }

}
