/*
 * Shows the user's saved addresses for the cart, lets them pick one, add a new one or edit one,
 * and reports the outcome to the caller as a result intent carrying "request_code". A view model
 * drives the screen through observed streams for the address list, progress, no-internet, empty
 * state, errors, store unavailability and the chosen address. Tapping a row only marks the choice
 * and reveals the confirm button; confirm calls the view model's finish, and a chosen address
 * arriving on addressSelected sets result code 1 and closes. Add and edit open the map screen
 * through one launcher whose result is passed back to this screen's caller. System back reports
 * code 3.
 */
package com.Bralenor.activity.address

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Bralenor.MyApplication
import com.Bralenor.activity.BaseActivity
import com.Bralenor.activity.location.presentation.activities.FindStoreMapActivity
import com.Bralenor.analytics.AnalyticsTracker
import com.Bralenor.analytics.JFlEvents
import com.Bralenor.databinding.AddressListCartBinding
import com.Bralenor.models.ErrorResponseModel
import com.Bralenor.models.MyAddress
import com.Bralenor.tracking.AddressAnalytics
import com.Bralenor.utils.AnalyticsUtil
import prefs.PrefStore
import com.Bralenor.utils.Util
import com.Bralenor.utils.DialogUtil
import com.Bralenor.utils.PrefsUtil
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.event.AnalyticsEventBuilder
import com.dominos.bd.R

class AddressListCartActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: AddressListCartBinding
    private val viewModel: CartAddressViewModel by viewModels()
    /**
     * Holds the tapped row index as text, set in onSelectAddress; for example row 2 is stored as
     * "2".
     */
    private var selectedPosition: String? = null

    // request code 1: an address was picked on the map, 4: the pickup flow was updated
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        // A cancelled result or one with no data is ignored, so this screen stays open.
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            // A missing "request_code" reads as -1, which matches neither branch, so nothing
            // happens.
            when (data.getIntExtra("request_code", -1)) {
                1 -> {
                    // The same flag reset and result shape as onAddressSelected, so the caller
                    // handles a map-picked address like a list-picked one.
                    PrefStore.getInstance().set("location_from_ip", false)
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("request_code", 1)
                        // Passes the address on from the map screen; it is null if the map screen
                        // sent none.
                        putExtra("selected_address", data.getSerializableExtra("selected_address") as MyAddress?)
                    })
                    finish()
                }
                // Only the code is passed on here, with no address.
                4 -> {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("request_code", 4)
                    })
                    finish()
                }
            }
        }
    }

    /**
     * Must run before observeViewModel and setupClickListeners, since both read the lateinit
     * binding and would throw if it were not set.
     */
    private fun initBinding() {
        binding = AddressListCartBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }

    private fun observeViewModel() {
        viewModel.savedAddresses.observe(this, ::showSavedAddresses)
        viewModel.showProgress.observe(this, ::showProgress)
        viewModel.showNoInternet.observe(this, ::showNoInternet)
        viewModel.showNoAddressState.observe(this, ::showNoAddressState)
        viewModel.showError.observe(this, ::showError)
        viewModel.showStoreNotAvailable.observe(this, ::showStoreNotAvailable)
        viewModel.addressSelected.observe(this, ::onAddressSelected)
    }

    /**
     * The order matters: views first, then observers and click listeners, and only then
     * viewModel.init(), so loading starts once everything that shows its output exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        observeViewModel()
        setupClickListeners()
        viewModel.init()
    }

    override fun onResume() {
        // The same screen name is used in every analytics event sent from this screen.
        BaseActivity.setCurrentScreenName("My Addresses Screen")
        super.onResume()
    }

    /**
     * The header shows the saved-addresses label followed by the count, for example "(3)" for
     * three addresses. Each emission builds a new layout manager and adapter, which replaces the
     * previous adapter along with any selection it held.
     */
    private fun showSavedAddresses(addressArray: ArrayList<MyAddress>) {
        binding.run {
            tvHeader.text = "${resources.getString(R.string.text_saved_addresses)} (${addressArray.size})"
            layoutNoAddress.llNoAddress.visibility = View.GONE
            llChooseAddress.visibility = View.VISIBLE
            rvSavedAddresses.visibility = View.VISIBLE
            btnAddNewAddress.visibility = View.VISIBLE
            rvSavedAddresses.layoutManager = LinearLayoutManager(this@AddressListCartActivity, RecyclerView.VERTICAL, false)
            rvSavedAddresses.adapter = SavedAddressAdapter(
                this@AddressListCartActivity,
                addressArray,
                object : SavedAddressAdapter.OnAddressActionListener {
                    override fun onEditAddress(position: Int, address: MyAddress?) {
                        launchEditAddress(position, address)
                    }

                    // Selecting hands the address to the view model and swaps the choose prompt
                    // for the confirm button; no result is set until confirm.
                    override fun onSelectAddress(position: Int, address: MyAddress?) {
                        viewModel.selectAddress(address)
                        binding.tvBottomConfirm.visibility = View.VISIBLE
                        binding.llChooseAddress.visibility = View.GONE
                        selectedPosition = position.toString()
                    }
                }
            )
        }
    }

    private fun showProgress(show: Boolean) {
        if (show) {
            DialogUtil.showProgressDialog(this, false)
        } else DialogUtil.hideProgressDialog()
    }

    /**
     * These streams carry no value; only the fact that they fired matters.
     */
    private fun showNoInternet(unit: Void?) {
        DialogUtil.showMessage(resources.getString(R.string.no_internet), this)
    }

    /**
     * Hides exactly the views that showSavedAddresses shows. The empty-state event is sent to both
     * analytics systems with the same category, action and screen.
     */
    private fun showNoAddressState(unit: Void?) {
        binding.run {
            layoutNoAddress.llNoAddress.visibility = View.VISIBLE
            llChooseAddress.visibility = View.GONE
            rvSavedAddresses.visibility = View.GONE
            btnAddNewAddress.visibility = View.GONE
        }
        AnalyticsEventBuilder
            .create("No_address_available")
            .setCategory("No Address Available")
            .setAction("My Addresses Screen")
            .setScreenName("My Addresses Screen")
            .send()
        AnalyticsTracker.AnalyticsManager.getInstance().newEvent().run {
            setCategory("No Address Available")
                .setAction("My Addresses Screen")
                .setScreenName("My Addresses Screen")
                .sendEvent("No_address_available")
        }
    }

    private fun showError(errorResponse: ErrorResponseModel?) {
        Util.handleErrorResponse(this, errorResponse)
    }

    private fun showStoreNotAvailable(unit: Void?) {
        // Only the positive button closes the screen; any other button just dismisses the dialog
        // and leaves the user on the list.
        DialogUtil.showAlertDialog(this, getString(R.string.text_alert), getString(R.string.text_store_not_available),
            getString(R.string.text_dismiss), getString(R.string.text_go_back),
            { which, _ -> if (which == DialogInterface.BUTTON_POSITIVE) finish() }, 0, 109
        )
    }

    private fun setupClickListeners() {
        // The four views all route to onClick, which tells them apart by id.
        Util.setOnClickListeners(this, *binding.run {
            arrayOf<View>(ivBack, btnAddNewAddress, tvBottomConfirm, layoutNoAddress.tvAddAddress)
        })
    }

    override fun onBackPressed() {
        // Analytics failures are caught and printed so that the result below is still set and back
        // navigation still happens.
        try {
            AnalyticsUtil.sendEvent(
                this, "Manual_Back", "Back Button Click", "Manual Back", "cart",
                "My Addresses Screen", MyApplication.getInstance().previousScreenName
            )
            AnalyticsTracker.AnalyticsManager.getInstance().newEvent().run {
                setCategory("Back Button Click")
                .setAction("Manual Back")
                .setLabel("cart")
                .setScreenName("My Addresses Screen")
                .sendEvent("Manual_Back")
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Code 3 lets the caller tell a back press apart from a chosen address (1) or an updated
        // pickup flow (4), even though the result is RESULT_OK.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("request_code", 3)
        })
        super.onBackPressed()
    }

    override fun onClick(view: View) {
        val binding = binding
        when (view.id) {
            // Unlike onBackPressed, this path sets no result before finishing, so the caller
            // receives no "request_code" from it.
            R.id.iv_back -> {
                AnalyticsUtil.sendEvent(
                    this, "Manual Back", "Back Button Click", "Manual Back", "Home",
                    "My Addresses Screen", MyApplication.getInstance().previousScreenName
                )
                AnalyticsTracker.AnalyticsManager.getInstance().newEvent().run {
                    setCategory("Back Button Click")
                    .setAction("Manual Back")
                    .setLabel("Home")
                    .setScreenName("My Addresses Screen")
                    .sendEvent("Manual Back")
                }
                MyApplication.getInstance().previousScreenName = "My Addresses Screen"
                finish()
            }
            // The empty-state link and the list's add button share this path.
            R.id.tv_add_address,
            R.id.tv_add_new_address -> {
                AddressAnalytics.LocationExperiment.getInstance().logEvent("NewAddressSelected")
                MyApplication.getInstance().previousScreenName = "My Addresses Screen"
                val intent = Intent(this, FindStoreMapActivity::class.java).apply {
                    // Starts the map at the last stored coordinates, which are 0.0 if none were
                    // ever saved.
                    putExtra("latitude", PrefsUtil.getDouble(this@AddressListCartActivity, "lat", 0.0))
                    putExtra("longitude", PrefsUtil.getDouble(this@AddressListCartActivity, "long", 0.0))
                    // The location name is added only when a stored address string is non-empty.
                    if (!StringUtils.isEmpty(PrefsUtil.getString(this@AddressListCartActivity, "address", ""))) {
                        putExtra("location_name", PrefsUtil.getString(this@AddressListCartActivity, "address", ""))
                    }
                    putExtra("from", "address")
                    putExtra("force_show_pickup_flow", true)
                    putExtra("action_type", "add_address_action")
                    putExtra("confirm_button_title", "Save Address & Continue")
                    putExtra("require_save_store_and_address", true)
                }
                // The outcome comes back through resultLauncher; code 1 or 4 then closes this
                // screen as well.
                resultLauncher.launch(intent)
                AnalyticsUtil.sendEvent(
                    this, "Saved_addresses_events", "Saved Address at cart",
                    "Add New Address", null, "My Addresses Screen",
                    MyApplication.getInstance().previousScreenName
                )
                AnalyticsTracker.AnalyticsManager.getInstance().newEvent().run {
                    setCategory("Saved Address at cart")
                    .setAction("Add New Address")
                    .setScreenName("My Addresses Screen")
                    .sendEvent("Saved_addresses_events")
                }
            }
            // Reachable only after a row was tapped, because only onSelectAddress makes the
            // confirm button visible.
            R.id.tv_bottom_confirm -> {
                viewModel.finish()
                // The label is the 1-based selected row, read from the adapter; for example,
                // position 0 becomes "1". The same label is sent to both analytics systems.
                AnalyticsEventBuilder.create("Saved_addresses_events")
                    .setCategory("Saved Address")
                    .setAction("Confirm")
                    .setLabel(((binding.rvSavedAddresses.adapter as SavedAddressAdapter).getSelectedPosition() + 1).toString())
                    .setScreenName("My Addresses Screen")
                    .send()
                AnalyticsTracker.AnalyticsManager.getInstance().newEvent().run {
                    setCategory("Saved Address")
                    .setAction("Confirm")
                    .setLabel(((binding.rvSavedAddresses.adapter as SavedAddressAdapter).getSelectedPosition() + 1).toString())
                    .setScreenName("My Addresses Screen")
                    .sendEvent("Saved_addresses_events")
                }
            }
        }
    }

    /**
     * Returns code 1 with the chosen address and closes; this is the only place a list-picked
     * address leaves the screen.
     */
    private fun onAddressSelected(selectedAddress: MyAddress) {
        AddressAnalytics.LocationExperiment.getInstance().logEvent("AddressSelectedFromList")
        PrefStore.getInstance().set("location_from_ip", false)
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("request_code", 1)
            putExtra("selected_address", selectedAddress)
        })
        MyApplication.getInstance().previousScreenName = "My Addresses Screen"
        finish()
    }

    /**
     * Unlike adding, editing sends no coordinates or location name; the map screen instead gets
     * the address and its row position. The result returns through the same launcher, so a saved
     * edit with code 1 or 4 also closes this screen.
     */
    private fun launchEditAddress(position: Int, address: MyAddress?) {
        MyApplication.getInstance().previousScreenName = "My Addresses Screen"
        val intent = Intent(this, FindStoreMapActivity::class.java).apply {
            putExtra("from", "address")
            putExtra("action_type", "edit_address_action")
            putExtra("confirm_button_title", "Save Address & Continue")
            putExtra("selected_address", address)
            putExtra("selected_position", position)
        }
        resultLauncher.launch(intent)
    }
}
