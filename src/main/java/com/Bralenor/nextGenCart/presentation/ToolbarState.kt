package com.Bralenor.nextGenCart.presentation

/** What a next-generation screen's toolbar shows: its title and subtitle. */
data class ToolbarState(val title: String? = null, val subTitle: String? = null)
