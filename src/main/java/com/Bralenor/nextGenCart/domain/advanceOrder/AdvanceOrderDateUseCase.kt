package com.Bralenor.nextGenCart.domain.advanceOrder

import com.Bralenor.MyApplication
import com.Bralenor.utils.PrefsUtil

/**
 * The order's advance (scheduled) time, as the cart keeps it when the user picks a slot: its epoch
 * seconds (0: the order is for now) and its label ("Today\n7:30 PM").
 */
class AdvanceOrderDateUseCase {

    /** How long the cart waits for the slot check, in milliseconds. */
    val timeoutThresholdMills: Long = 2000L

    fun getOrderTimestamp(): Long =
        PrefsUtil.prefs(MyApplication.getInstance()).getLong("pref_advance_order_timestamp", 0L)

    /** The slot's label; "" when the order is for now. */
    fun getAdvanceDateTime(): String =
        if (getOrderTimestamp() > 0L) PrefsUtil.getString(MyApplication.getInstance(), "pref_advance_order_label", "") ?: "" else ""

    fun getAdvanceOrderDate(): String = getAdvanceDateTime()
}
