package com.Bralenor.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.Bralenor.models.ErrorResponseModel
import com.dominos.bd.R

/** A payment step's error under the form: the server's message, or a general one. */
class PaymentErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun showErrorMessage(error: ErrorResponseModel?, paymentId: String?) {
        text = error?.displayMsg?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.payment_failed_message)
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
