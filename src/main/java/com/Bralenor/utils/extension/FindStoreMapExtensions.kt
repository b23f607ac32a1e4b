package com.Bralenor.utils.extension

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import com.Bralenor.databinding.ActivityFindStoreMapBinding
import com.Bralenor.models.AddressValidationModel
import com.Bralenor.models.MyAddress
import com.Bralenor.utils.KeyboardUtil
import com.Bralenor.utils.StringUtils
import com.Bralenor.utils.ViewVisibilityHelper
import com.dominos.bd.R
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

// The store map's (FindStoreMapActivity) view helpers.

/** The hint under the location that no store delivers there (its text set through storedCreditCoachMark()). */
class LocationCoachMark(private val view: TextView) {
    fun setSubTitle(text: String) {
        view.text = text
    }
}

fun ActivityFindStoreMapBinding.storedCreditCoachMark(): LocationCoachMark = LocationCoachMark(confirmLocation.serviceHint)

/**
 * Shows the no-service hint under the location only for a point without a store (noService),
 * while the confirm panel is the bottom sheet (showBottomSheet) and the address form is not open.
 */
fun ActivityFindStoreMapBinding.applyStoredCreditCoachMark(
    isFormShown: Boolean,
    showBottomSheet: Boolean,
    noService: Boolean = false,
) {
    ViewVisibilityHelper.showIf(confirmLocation.serviceHint, noService && showBottomSheet && !isFormShown)
}

/** Hands the location's title, subtitle and area (the form's road/area) as shown now to the callbacks. */
fun ActivityFindStoreMapBinding.bindAddressCallbacks(
    title: (String) -> Unit,
    subtitle: (String) -> Unit,
    area: (String) -> Unit,
) {
    title(confirmLocation.locationText.text.toString())
    subtitle(confirmLocation.locationSubTitle.text.toString())
    area(form.etLocation.text.toString())
}

/**
 * As bindAddressCallbacks, and tells writeState whether an address may be saved for the point:
 * in the save-address flow, inside a store's service area (a store and its point known).
 */
fun ActivityFindStoreMapBinding.bindLocationState(
    isSaveAddressFlow: Boolean,
    insideServiceArea: Boolean,
    storeLatLng: LatLng?,
    writeState: (Boolean) -> Unit,
    title: (String) -> Unit,
    subtitle: (String) -> Unit,
    area: (String) -> Unit,
) {
    bindAddressCallbacks(title, subtitle, area)
    writeState(isSaveAddressFlow && insideServiceArea && storeLatLng != null)
}

/** The flow type events carry: the store flow's name capitalised ("takeaway" is "Takeaway"), "Delivery" when none. */
fun flowTypeLabel(storeFlowType: String?): String =
    if (StringUtils.isEmpty(storeFlowType)) "Delivery"
    else storeFlowType!!.trim().replaceFirstChar { it.titlecase(Locale.ENGLISH) }

/** The confirm click's event label: with the address form ("Add Address") or the location alone ("Confirm Location"). */
fun confirmLocationLabel(withAddress: Boolean): String = if (withAddress) "Add Address" else "Confirm Location"

/** A city as the city preference keeps it: trimmed, lower case ("" for none). */
fun cityPreferenceValue(city: String?): String = city?.trim()?.lowercase(Locale.ENGLISH) ?: ""

/** An address is placed on the map only with a readable, non-zero point. */
fun MyAddress.isValidAddress(): Boolean {
    val lat = latitude?.toDoubleOrNull() ?: return false
    val lng = longitude?.toDoubleOrNull() ?: return false
    return lat != 0.0 && lng != 0.0
}

/** "House, road" of the address; its formatted address when it has neither. */
fun MyAddress.displayTitle(): String {
    val parts = listOfNotNull(building_number, street_name).filter { it.isNotBlank() }
    return if (parts.isEmpty()) formatted_address ?: "" else parts.joinToString(", ")
}

/**
 * Shows each field's error once the save button was pressed (fromSaveButtonCall); a field that
 * is fine loses its error at once.
 */
fun ActivityFindStoreMapBinding.updateAddressValidationUi(context: Context, state: AddressValidationModel) {
    fun apply(field: EditText, error: String?) {
        if (error == null) field.error = null else if (state.fromSaveButtonCall) field.error = error
    }
    apply(form.etBuilding, state.buildingError)
    apply(form.etLocation, state.locationError)
    apply(form.etName, state.nameError)
    apply(form.etContact, state.contactError)
    apply(form.etRecipientName, state.recipientNameError)
    apply(form.etRecipientNumber, state.recipientNumberError)
}

/** With the collapsible map: the header keeps the address summary in view. */
fun ActivityFindStoreMapBinding.showCollapsedHeader() {
    ViewVisibilityHelper.show(form.addressSummary.root)
}

/** With the collapsible map: the shadow under the map goes while the keyboard is open. */
fun ActivityFindStoreMapBinding.updateCollapsibleLayoutForKeyboard(isOpen: Boolean) {
    ViewVisibilityHelper.showIf(mainShadowTop, !isOpen)
}

/** Without it: the address summary makes room for the fields while the keyboard is open. */
fun ActivityFindStoreMapBinding.updateLayoutForKeyboard(isOpen: Boolean) {
    ViewVisibilityHelper.showIf(form.addressSummary.root, !isOpen)
}

fun ActivityFindStoreMapBinding.expandAppBar() {
    ViewVisibilityHelper.show(toolbar)
    ViewVisibilityHelper.show(mapMainContainer)
}

fun ActivityFindStoreMapBinding.hideKeyboard(activity: Activity) {
    KeyboardUtil.hideKeyboard(activity)
}

/** afterChange hears every change of the text; userEdited only those typed while the field has focus. */
fun EditText.onTextChanged(afterChange: (String) -> Unit, userEdited: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString() ?: ""
            afterChange(text)
            if (hasFocus()) userEdited(text)
        }
    })
}

/** When the field loses focus: left (for its check), then edited (its event). */
fun EditText.onFocusChange(left: () -> Unit, edited: () -> Unit) {
    setOnFocusChangeListener { _, hasFocus ->
        if (!hasFocus) {
            left()
            edited()
        }
    }
}

fun EditText.requestFocusWithKeyboard(activity: Activity) {
    requestFocus()
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** The form's cancel goes back from the address form to the location panel. */
fun ActivityFindStoreMapBinding.setupAddressForm() {
    form.cancelButton.setOnClickListener {
        ViewVisibilityHelper.gone(form.llMainLayout)
        ViewVisibilityHelper.show(confirmLocation.llConfirmLocationMainLayout)
        ViewVisibilityHelper.show(tvConfirmBtn)
    }
}

/** The "ordering for someone else" line is dark while its toggle is on, grey while off. */
fun ActivityFindStoreMapBinding.applyAddressFormStyle() {
    form.orderForSomeoneElseText.setTextColor(
        ContextCompat.getColor(root.context, if (form.orderSomeoneElseToggle.isChecked) R.color.charcoal_grey else R.color.dom_slate_grey_text)
    )
}

/** Behind the system bars (API 35): the screen is padded by their size. */
fun ActivityFindStoreMapBinding.applySystemBarInsets(insets: WindowInsetsCompat) {
    val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
    root.setPadding(bars.left, bars.top, bars.right, bars.bottom)
}
