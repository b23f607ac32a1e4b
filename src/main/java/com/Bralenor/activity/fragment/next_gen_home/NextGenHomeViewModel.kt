package com.Bralenor.activity.fragment.next_gen_home

import androidx.lifecycle.ViewModel

/** The next-gen home's view model; holds the app-wide flag that the language was changed from the drawer. */
class NextGenHomeViewModel : ViewModel() {

    companion object {
        /** Set by the drawer when a language is chosen; read and cleared by the next-gen home. */
        @JvmStatic
        var isLanguageChanged: Boolean = false
            private set

        @JvmStatic
        fun markLanguageChanged(changed: Boolean) {
            isLanguageChanged = changed
        }

        /** Set when the cart changed the order (the next-gen home reloads what it shows). */
        var isRefreshRequired: Boolean = false
        var isCartRefreshRequired: Boolean = false

        /** Set when a new location or store was chosen; the next-gen home rebuilds itself. */
        @JvmStatic
        var restartPending: Boolean = false
            private set

        @JvmStatic
        fun setRestartNeeded(needed: Boolean) {
            restartPending = needed
        }
    }
}
