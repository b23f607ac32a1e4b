package com.Bralenor.utils.extension

/** Not null and not "". */
fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

/** Digits only (at least one). */
fun String?.isNumeric(): Boolean = !this.isNullOrEmpty() && this.all { it.isDigit() }
