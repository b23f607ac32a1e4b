package com.Bralenor.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A full dialog whose back press goes to onBackPressed(isCancel) (by default it closes), with the
 * activity it shows over and a dismiss that is safe after the state is saved.
 */
abstract class BaseDialogFragment : DialogFragment() {

    protected val activityInstance: Activity?
        get() = activity

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireContext(), theme) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                this@BaseDialogFragment.onBackPressed(true)
            }
        }

    /** Back was pressed (isCancel: the dialog would be cancelled by it). */
    open fun onBackPressed(isCancel: Boolean) {
        safeDismiss()
    }

    fun safeDismiss() {
        if (!isAdded) return
        if (isStateSaved) dismissAllowingStateLoss() else dismiss()
    }
}
