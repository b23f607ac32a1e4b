/*
 * Shows a single text view titled for customisation; createIntent is the way in from product cards
 * and builds the intent that opens it.
 */
package com.Bralenor.activity.customization

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.Bralenor.models.MenuItemModel
import com.dominos.bd.R

/** The pizza customisation screen. Opened from product cards; shows its title only. */
class NextGenCustomizationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.text_customize)
        // The content is one TextView built in code rather than an inflated layout.
        setContentView(TextView(this).apply { setText(R.string.text_customize) })
    }

    companion object {
        /**
         * Of its arguments, only the menu item, edit flag, source and screen name go into the
         * intent, under MENU_ITEM, IS_EDIT, SOURCE and SCREEN_NAME.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            menuItem: MenuItemModel,
            isEdit: Boolean,
            flowName: String,
            source: String,
            searchResultPosition: Int,
            title: String,
            screenName: String,
            layoutType: String,
            position: String,
            offerInfo: String?,
            selectedOfferInfo: String?,
            nodeName: String?,
            collectionName: String?,
        ): Intent = Intent(context, NextGenCustomizationActivity::class.java)
            .putExtra("MENU_ITEM", menuItem)
            .putExtra("IS_EDIT", isEdit)
            .putExtra("SOURCE", source)
            .putExtra("SCREEN_NAME", screenName)
    }
}
