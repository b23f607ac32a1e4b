/*
 * Binds the views of one saved-address row to a SavedAddressAdapter.ViewHolder, and later releases
 * them. The constructor finds each required view in source by ID and stores it in the holder's
 * fields. It also attaches a debounced click listener on tv_edit that calls the holder's
 * onViewClicked. unbind undoes this by nulling those fields and detaching the listener. It can run
 * only once per binding.
 */
package com.Bralenor.activity.address

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.dominos.bd.R

class `SavedAddressAdapter$ViewHolder_ViewBinding`(
    target: SavedAddressAdapter.ViewHolder,
    source: View
) :
    Unbinder {

    /**
     * Holds the holder until unbind runs. A null value here is how a second unbind call is
     * detected.
     */
    private var target: SavedAddressAdapter.ViewHolder? = null

    /**
     * Keeps the tv_edit view so that unbind can remove the click listener set on it.
     */
    private var editView: View? = null

    override fun unbind() {

        // A second call finds target null and throws, so each binding can be released only once.
        val target = target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.rvMaintainer = null
        target.ivHome = null
        target.tvTag = null
        target.tvStreetBuilding = null
        target.tvAddress = null
        target.ivSelectIcon = null
        target.tvRecipient_name = null
        target.tvRecipient_number = null
        target.tvEdit = null

        // Removing the listener drops the anonymous object that captures the holder, so the view
        // no longer references it.
        editView?.setOnClickListener(null)
        editView = null
    }

    init {

        this.target = target

        target.rvMaintainer = Utils.findRequiredViewAsType(
            source, R.id.rv_main_container, "field 'rvMaintainer'",
            ConstraintLayout::class.java
        )

        target.ivHome = Utils.findRequiredViewAsType(
            source, R.id.iv_home, "field 'ivHome'",
            ImageView::class.java
        )

        target.tvTag = Utils.findRequiredViewAsType(
            source, R.id.tv_tag, "field 'tvTag'",
            TextView::class.java
        )

        target.tvStreetBuilding = Utils.findRequiredViewAsType(
            source, R.id.tv_street_building, "field 'tvStreetBuilding'",
            TextView::class.java
        )

        target.tvAddress = Utils.findRequiredViewAsType(
            source, R.id.tv_address, "field 'tvAddress'",
            TextView::class.java
        )

        target.ivSelectIcon = Utils.findRequiredViewAsType(
            source, R.id.iv_select_icon, "field 'ivSelectIcon'",
            ImageView::class.java
        )

        target.tvRecipient_name = Utils.findRequiredViewAsType(
            source, R.id.tv_recipient_name, "field 'tvRecipient_name'",
            TextView::class.java
        )

        target.tvRecipient_number = Utils.findRequiredViewAsType(
            source, R.id.tv_recipient_number, "field 'tvRecipient_number'",
            TextView::class.java
        )

        // tv_edit is looked up once and serves both the tvEdit field and the click binding. The
        // description string only appears in the error thrown when the view is missing.
        val view: View = Utils.findRequiredView(
            source,
            R.id.tv_edit,
            "method 'onViewClicked\$app_bangladeshBang_prodRelease'"
        )

        target.tvEdit = Utils.castView(
            view, R.id.tv_edit, "field 'tvEdit'",
            TextView::class.java
        )

        editView = view
        // The debouncing listener ignores repeated taps in quick succession, so a rapid double tap
        // reaches onViewClicked once.
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view: View) {
                target.onViewClicked(view)
            }
        })
    }
}
