/*
 * Shows a one-line sheet that launches LoginActivity when tapped and closes itself once the user
 * returns logged in. The launcher is registered as the fragment is built. A tap launches it with
 * the "from" extra, and the result handler checks the is_login preference before telling the
 * callback and dismissing. The caller sets the callback with setLoginCallback; without it, both
 * notices are skipped.
 */
package com.Bralenor.activity.login

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.Bralenor.utils.PrefsUtil
import com.dominos.bd.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A sheet asking the user to log in: its button opens the login screen, and when the user comes
 * back logged in ("is_login") the callback hears loginSuccess and the sheet closes.
 */
class LoginOtpBottomSheetController : BottomSheetDialogFragment() {

    interface LoginCallback {
        fun loginSuccess()
        fun onDismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(): LoginOtpBottomSheetController = LoginOtpBottomSheetController()

        @JvmStatic
        fun getFragmentTag(): String = LoginOtpBottomSheetController::class.java.simpleName
    }

    private var loginCallback: LoginCallback? = null

    private val login = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result code is ignored: only the stored is_login flag decides, so coming back
        // without logging in leaves the sheet open.
        if (PrefsUtil.getBoolean(requireContext(), "is_login", false)) {
            loginCallback?.loginSuccess()
            dismiss()
        }
    }

    fun setLoginCallback(callback: LoginCallback) {
        loginCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setText(R.string.text_login_to_continue)
            setPadding(48, 48, 48, 48)
            setOnClickListener { login.launch(Intent(requireContext(), LoginActivity::class.java).putExtra("from", "address")) }
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every close, including the one after loginSuccess.
        loginCallback?.onDismiss()
    }
}
