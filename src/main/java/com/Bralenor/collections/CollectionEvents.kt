package com.Bralenor.collections

/** A tap on a collection's veg / non-veg filter, for analytics. */
data class CollectionFilterEventData(
    val vegFilter: String,
    val filter: String,
    val filterCount: String,
    val sourceSection: String,
    val collectionName: String?,
    val nodeName: String?,
    val successBoolean: String,
    val eventType: String,
)

/** A tap on the collections toolbar (back, menu), for analytics. */
data class CollectionHeaderBtnClickData(val event_type: String, val collectionName: String?, val nodeName: String?)

/** The collections screen being shown, for analytics. */
data class CollectionScreenViewData(val collectionName: String?, val nodeName: String?)
