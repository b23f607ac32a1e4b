package com.Bralenor.analytics

import com.Bralenor.MyApplication
import com.Bralenor.utils.PrefsUtil

/** Adds the logged-in user's id and login state to an analytics event. */
fun AnalyticsManager.EventBuilder.withUserProfile(): AnalyticsManager.EventBuilder {
    return withUserDetails()
}

/** Adds the app's package and language to an analytics event. */
fun AnalyticsManager.EventBuilder.withAppInfo(): AnalyticsManager.EventBuilder {
    val context = MyApplication.getInstance()
    return put("app", context.packageName)
        .put("language", PrefsUtil.getString(context, "selected_language_code", "en"))
}
