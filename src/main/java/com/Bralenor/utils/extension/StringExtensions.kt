package com.Bralenor.utils.extension

/** Not null and not "". */
fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

/** Digits only (at least one). */
fun String?.isNumeric(): Boolean = !this.isNullOrEmpty() && this.all { it.isDigit() }

/**
 * Null or "" (Java callers: StringExtensionsKt.isNullOrEmpty; named apart in Kotlin so the
 * standard library's isNullOrEmpty keeps its smart casts here).
 */
@JvmName("isNullOrEmpty")
fun String?.isNullOrEmptyText(): Boolean = this == null || this.isEmpty()
