package com.Bralenor.activity.fragment.next_gen_home.modules.product

import android.text.SpannableStringBuilder

/** The topping summary last worked out for a product card: how many toppings and their names. */
object ProductToppingHelper {
    var toppingInfoCount: Int = 0
        private set
    var toppingInfo: CharSequence = ""
        private set

    @JvmStatic
    fun setToppingInfo(count: Int, info: SpannableStringBuilder) {
        toppingInfoCount = count
        toppingInfo = info
    }
}

/** A product card's topping line: "3 toppings", or null when there are none. */
object ToppingInfoFormatter {
    @JvmStatic
    fun format(count: Int): String? = when {
        count <= 0 -> null
        count == 1 -> "1 topping"
        else -> "$count toppings"
    }
}
