package com.Bralenor.sgoneclick.presentation.extentions

import com.Bralenor.sgoneclick.data.models.SGWidgetData

/** "Valid for N hours" / "Valid for N minutes" until validTillTime; "Expired" once past; null without a time. */
fun SGWidgetData.validity(now: Long = System.currentTimeMillis()): String? {
    val till = validTillTime() ?: return null
    val minutes = (till - now + 59_999L) / 60_000L
    return when {
        minutes <= 0 -> "Expired"
        minutes >= 60 -> "Valid for ${minutes / 60} hours"
        else -> "Valid for $minutes minutes"
    }
}
