/*
 * Hosts the tracking page for one order. It builds NextGenOrderTrackingViewModel through its own
 * factory and shows the view model's rows in one list and its one-click widgets in another. The
 * view model's one-off events become dialogs, toasts and scrolls. Rows and events arrive through
 * flows collected in a main-thread scope that is cancelled in onDestroy, while live data drives
 * the widgets and the start of status polling. A claimed one-click guarantee reorders on the IO
 * dispatcher and opens a new tracking screen for the new order.
 */
package com.Bralenor.nextGenPostOrderTracking.presentation.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.models.next_gen_home.SgOneClickWidgetData
import com.Bralenor.models.orders.TrackOrderResponse
import com.Bralenor.nextGenCart.repository.CartRepository
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.AlternateNumberUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenOrderTrackingUtilUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderDeliveryInstructionsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.NextGenPostOrderShowDataUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.OrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.OrderStatusHandlerUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PostOrderRepositoryUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PostOrderSectionsUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.usecase.PreparePostOrderModulesUseCase
import com.Bralenor.nextGenPostOrderTracking.domain.viewmodel.NextGenOrderTrackingViewModel
import com.Bralenor.nextGenPostOrderTracking.presentation.adapters.PostOrderTrackingAdapter
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingActionEvent
import com.Bralenor.nextGenPostOrderTracking.presentation.sharedFlow.OrderTrackingUIEvent
import com.Bralenor.rest.ResponseStatus
import com.Bralenor.sgoneclick.data.actions.SgOneClickWidgetActions
import com.Bralenor.sgoneclick.domain.SgOneClickReorderUseCase
import com.Bralenor.sgoneclick.presentation.SgOneClickAdapter
import com.dominos.bd.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Next-generation tracking of one order (extras: tracking_id, source, from_order_history,
 * order_status_response). It creates NextGenOrderTrackingViewModel with its use cases, shows the
 * page's rows through the tracking view holders and the order's one-click guarantee widgets, and
 * acts on the view model's one-off events.
 */
class NextGenOrderTrackingActivity : AppCompatActivity() {

    companion object {
        val TAG: String = NextGenOrderTrackingActivity::class.java.simpleName
    }

    private lateinit var viewModel: NextGenOrderTrackingViewModel
    /**
     * Runs the flow collectors and the reorder calls; it lives only as long as this activity and
     * is cancelled in onDestroy.
     */
    private val scope = MainScope()
    /**
     * Becomes true once the first status request is sent, so later loading events refresh the page
     * without starting a second poll.
     */
    private var statusPolling = false
    /**
     * One instance is shared by the rows adapter, which reads its sgCmsData, and by the use cases
     * the factory makes, so they all read the same content.
     */
    private val cmsUseCase = NextGenOrderTrackingUtilUseCase()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_next_gen_order_tracking)
        // The !! makes a layout without this view fail right here rather than later.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = getString(R.string.tracking_title)
        toolbar.setNavigationIcon(R.drawable.back_white)
        toolbar.setNavigationOnClickListener { finish() }

        // The provider reuses a view model that already exists for this activity across
        // configuration changes, so the factory runs only when there is none.
        viewModel = ViewModelProvider(this, factory())[NextGenOrderTrackingViewModel::class.java]
        // pageSource is set on every creation, so a view model kept across recreation gets it
        // again.
        viewModel.pageSource = intent.getStringExtra("source")

        val rows = findViewById<RecyclerView>(R.id.rv_order_tracking)!!
        rows.layoutManager = LinearLayoutManager(this)
        // The content is read through a lambda each time a modules row is made, so content loaded
        // later is seen. Module taps are ignored, and a status tap asks for a fresh post-order
        // call.
        val adapter = PostOrderTrackingAdapter(this, rows, { cmsUseCase.current()?.sgCmsData }, {}, {
            viewModel.onAction(OrderTrackingActionEvent.RefreshPageWithPostApiCall)
        })
        rows.adapter = adapter

        val oneClick = findViewById<RecyclerView>(R.id.rv_sg_one_click)!!
        oneClick.layoutManager = LinearLayoutManager(this)
        // Widget actions go to onOneClick, which acts only on a claim.
        val oneClickAdapter = SgOneClickAdapter { action -> onOneClick(action) }
        oneClick.adapter = oneClickAdapter

        // Each API answer refills the one-click list; a null answer still submits widget data,
        // with a null response inside.
        viewModel.apiDataLiveData.observe(this) { data ->
            oneClickAdapter.submit(SgOneClickWidgetData(data?.sgOneClickWidgetResponse))
        }
        // The summary has come: the page takes it, and the status is polled from then on.
        viewModel.getLoadingEvent().observe(this) { loaded ->
            if (loaded == true) {
                viewModel.onAction(OrderTrackingActionEvent.UpdatePageWithApiResponse)
                // Polling starts on the first true loading event only; later true events only
                // refresh the page.
                if (!statusPolling) {
                    statusPolling = true
                    viewModel.onAction(OrderTrackingActionEvent.GetOrderStatus)
                }
            }
        }
        // Each new UI state hands the whole row list to submit, which redraws every row.
        scope.launch { viewModel.uiState.collect { state -> adapter.submit(state.orderTrackingList) } }
        // The rows list is passed along so that a ScrollToAModule event can scroll it.
        scope.launch { viewModel.uiEventFlow.collect { event -> onEvent(event, rows) } }

        // Runs only on a fresh start; after recreation the view model kept by the provider is not
        // started again.
        if (savedInstanceState == null) {
            // getSerializableExtra with only a key is deprecated on newer platforms; a missing or
            // other-typed extra gives null through the safe cast.
            @Suppress("DEPRECATION")
            val response = intent.getSerializableExtra("order_status_response") as? TrackOrderResponse
            // A missing tracking id passes null, and a missing from_order_history passes false.
            viewModel.start(intent.getStringExtra("tracking_id"), intent.getBooleanExtra("from_order_history", false), response)
            viewModel.inIt()
        }
    }

    override fun onDestroy() {
        // Cancelling stops the collectors and any reorder still running, so no dialog or new
        // screen follows teardown.
        scope.cancel()
        super.onDestroy()
    }

    /** The view model and its use cases, made here. */
    private fun factory() = object : ViewModelProvider.Factory {
        // The cast is unchecked: this factory returns a NextGenOrderTrackingViewModel whatever
        // class is asked for.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // One CartRepository is shared by OrderStatusHandlerUseCase and the view model.
            val cartRepository = CartRepository()
            return NextGenOrderTrackingViewModel(
                cmsUseCase,
                AlternateNumberUseCase(),
                PreparePostOrderModulesUseCase(),
                PostOrderSectionsUseCase(cmsUseCase),
                PostOrderRepositoryUseCase(),
                OrderStatusHandlerUseCase(cartRepository),
                OrderModulesUseCase(cmsUseCase),
                NextGenPostOrderDeliveryInstructionsUseCase(),
                NextGenPostOrderShowDataUseCase(),
                cartRepository
            ) as T
        }
    }

    private fun onEvent(event: OrderTrackingUIEvent, rows: RecyclerView) {
        // Events not named here fall into the empty else branch and do nothing on this screen.
        when (event) {
            is OrderTrackingUIEvent.ShowErrorBottomSheet ->
                showMessage(getString(R.string.tracking_error_title), if (event.offline) getString(R.string.tracking_no_network) else event.text)
            is OrderTrackingUIEvent.ShowStatusErrorBottomSheet ->
                showMessage(getString(R.string.tracking_error_title), event.errorResponseModel?.displayMsg)
            is OrderTrackingUIEvent.ShowStatusToast ->
                Toast.makeText(this, R.string.tracking_status_error, Toast.LENGTH_SHORT).show()
            is OrderTrackingUIEvent.ScrollToAModule -> rows.scrollToPosition(event.position)
            is OrderTrackingUIEvent.OpenSummaryPage -> event.delivery?.let {
                // Shows up to three lines: the order, the items and the amount. A null order id or
                // items drops that line, so id 77, items "2 items" and amount 450 give "Order
                // #77", "2 items", then the rupees text followed by 450.
                showMessage(it.statusMessage, listOfNotNull(it.orderId?.let { id -> "Order #$id" }, it.items, getString(R.string.rupees) + " " + it.amount).joinToString("\n"))
            }
            else -> {}
        }
    }

    /** A claimed guarantee places the order again at once; its tracking opens. */
    private fun onOneClick(action: SgOneClickWidgetActions) {
        // Only a claim acts; every other widget action is ignored, and so is a claim without a
        // widget.
        if (action !is SgOneClickWidgetActions.ClaimSgClick) return
        val widget = action.widget ?: return
        scope.launch {
            // The reorder runs on the IO dispatcher, and its result is handled back on the main
            // thread.
            val result = withContext(Dispatchers.IO) { SgOneClickReorderUseCase().create(widget.orderId(), widget.widgetId()) }
            val order = result.data
            // Success needs both the SUCCESS status and an order. The new screen gets the new
            // order's id but no order_status_response extra.
            if (result.status == ResponseStatus.SUCCESS && order != null) {
                startActivity(
                    Intent(this@NextGenOrderTrackingActivity, NextGenOrderTrackingActivity::class.java)
                        .putExtra("source", "sg_one_click")
                        .putExtra("tracking_id", order.id)
                        .putExtra("from_order_history", false)
                )
            } else {
                // The error's header titles the dialog when there is one. With no network, the
                // fixed no-network text replaces the server's message.
                showMessage(result.error?.header ?: getString(R.string.tracking_error_title),
                    if (result.status == ResponseStatus.NO_NETWORK) getString(R.string.tracking_no_network) else result.error?.displayMsg)
            }
        }
    }

    private fun showMessage(title: String?, message: String?) {
        // Nothing is shown once the activity is finishing, for example when a reorder returns
        // after the user has left.
        if (isFinishing) return
        AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.util_ok, null).show()
    }
}
