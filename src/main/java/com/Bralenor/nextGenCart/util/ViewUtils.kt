package com.Bralenor.nextGenCart.util

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dominos.bd.R

/** Text styles of the next-generation cart's rows. */
object ViewUtils {

    /** A customisation line: small, grey. */
    @JvmStatic
    fun applyCustomizationTextStyle(textView: TextView) {
        textView.textSize = 12f
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.slate_gray))
    }

    /** The loyalty line when items can still be added to earn: bold, brand colour. */
    @JvmStatic
    fun styleWithAddItems(textView: TextView) {
        textView.setTypeface(textView.typeface, Typeface.BOLD)
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.dominos_red))
    }

    /** The loyalty line otherwise: plain, grey. */
    @JvmStatic
    fun styleWithoutAddItems(textView: TextView) {
        textView.setTypeface(Typeface.create(textView.typeface, Typeface.NORMAL))
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.slate_gray))
    }
}

/** A solid background of color with rounded corners (cornerRadius in pixels). */
fun View.applyRoundedBackground(color: Int, cornerRadius: Float) {
    background = GradientDrawable().apply {
        setColor(color)
        this.cornerRadius = cornerRadius
    }
}
