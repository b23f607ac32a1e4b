package com.Bralenor.utils.extensionFunctions

import com.Bralenor.ab.XLabsState

/** Helpers over the XLabs experiment variants. */
object XLabsExtensions {
    @JvmStatic
    fun isSameVariant(current: XLabsState.Variant?, expected: XLabsState.Variant?): Boolean = current == expected
}
