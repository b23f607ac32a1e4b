/*
 * Edits the contact details kept in preferences under four keys and reports them to a listener.
 * The listener must be set through setListener before the dialog is shown. It then gets
 * userDetails on a valid save and onDismiss whenever the dialog's view is torn down, so a save
 * yields userDetails followed by onDismiss.
 */
package com.Bralenor.activity.address

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.Bralenor.R
import com.Bralenor.models.UserDetail
import com.Bralenor.utils.PrefsUtil

/**
 * The user's contact details for the order (first and last name, email, mobile), filled from
 * what is stored. Save refuses an empty first name or a mobile number of fewer than 10 digits,
 * stores them and tells the listener (isUpdateRequired: the first name changed).
 */
class ContactDetailsDialogFragment : DialogFragment() {

    interface ContactDetailsListener {
        fun onDismiss()
        fun userDetails(userDetail: UserDetail, isUpdateRequired: Boolean)
    }

    private var listener: ContactDetailsListener? = null

    fun setListener(listener: ContactDetailsListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_contact_details, container, false)
        val ctx = requireContext()
        val firstName = view.findViewById<EditText>(R.id.et_contact_first_name)!!
        val lastName = view.findViewById<EditText>(R.id.et_contact_last_name)!!
        val email = view.findViewById<EditText>(R.id.et_contact_email)!!
        val mobile = view.findViewById<EditText>(R.id.et_contact_mobile)!!
        // Kept from when the view is built, so the comparison on save is against the name shown on
        // opening, not one saved later.
        val storedFirstName = PrefsUtil.getString(ctx, "pref_first_name", "")
        firstName.setText(storedFirstName)
        lastName.setText(PrefsUtil.getString(ctx, "pref_last_name", ""))
        email.setText(PrefsUtil.getString(ctx, "pref_email", ""))
        mobile.setText(PrefsUtil.getString(ctx, "pref_user_mobile", ""))
        view.findViewById<View>(R.id.btn_contact_save)!!.setOnClickListener {
            val mail = email.text.toString().trim()
            // Refuses a blank first name, a trimmed mobile shorter than 10 characters, or a
            // non-empty email the platform email pattern rejects; an empty email passes.
            if (firstName.text.isBlank() || mobile.text.trim().length < 10 ||
                (mail.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(mail).matches())) {
                Toast.makeText(ctx, R.string.error_contact_required, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val detail = UserDetail()
            detail.firstName = firstName.text.toString().trim()
            detail.lastName = lastName.text.toString().trim()
            detail.email = mail
            detail.mobile = mobile.text.toString().trim()
            // Preferences are written before the listener is told, so they hold the new details
            // even with no listener.
            PrefsUtil.putString(ctx, "pref_first_name", detail.firstName)
            PrefsUtil.putString(ctx, "pref_last_name", detail.lastName)
            PrefsUtil.putString(ctx, "pref_email", detail.email)
            PrefsUtil.putString(ctx, "pref_user_mobile", detail.mobile)
            // Compares trimmed input with the stored value: stored "Ann" and typed " Ann " give
            // false, while typed "Anna" gives true.
            listener?.userDetails(detail, detail.firstName != storedFirstName)
            dismiss()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Fires on every destruction of the view, including the one after a save's dismiss.
        listener?.onDismiss()
    }

    companion object {
        val fragmentTag: String = "ContactDetailsDialogFragment"

        fun newInstance(): ContactDetailsDialogFragment = ContactDetailsDialogFragment()
    }
}
