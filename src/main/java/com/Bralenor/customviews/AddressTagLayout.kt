package com.Bralenor.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.Bralenor.utils.event.AnalyticsEventBuilder
import com.dominos.bd.R

/** The address form's tag choice (Home, Work, Other): one is chosen at a time, Home at first. */
class AddressTagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val tags = listOf("Home", "Work", "Other")
    private var screenName = ""

    /** The tag chosen. */
    var selectedTag: String = tags[0]
        private set

    init {
        orientation = HORIZONTAL
        for (tag in tags) {
            addView(TextView(context).apply {
                text = tag
                setPadding(24, 12, 24, 12)
                setOnClickListener {
                    selectTag(tag)
                    AnalyticsEventBuilder.create("address_tag_click").setCategory(screenName)
                        .setAction("Address Tag").setLabel(tag).setScreenName(screenName).send()
                }
            })
        }
        selectTag(selectedTag)
    }

    /** Chooses the tag by its name (any case); another name (a custom one) is kept as "Other". */
    fun selectTag(tag: String?) {
        selectedTag = tags.firstOrNull { it.equals(tag, true) } ?: tags[2]
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(
                ContextCompat.getColor(context, if (tags[i] == selectedTag) R.color.dom_red else R.color.dom_slate_grey_text)
            )
        }
    }

    /** The tag of a saved address: chosen as selectTag does (no tag leaves the choice as it is). */
    fun setTag(tag: String?) {
        if (!tag.isNullOrEmpty()) selectTag(tag)
    }

    fun setScreenName(screenName: String) {
        this.screenName = screenName
    }
}
