/*
 * Builds a one-button alert dialog. Its message formats the drawer_experiments_id string with the
 * id from XLabsImplementation.getXLabsId(), which is read each time the fragment creates its
 * dialog.
 */
package com.Bralenor.activity.selectExperiments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.Bralenor.ab.XLabsImplementation
import com.dominos.bd.R

/** The drawer's experiments dialog: shows the A/B (XLabs) id this install runs under. */
class SelectExperimentsDialogFragment : DialogFragment() {
    /**
     * The OK button gets a null listener, so tapping it only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.drawer_select_experiments)
            .setMessage(getString(R.string.drawer_experiments_id, XLabsImplementation.getXLabsId()))
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
