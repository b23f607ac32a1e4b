package com.Bralenor.utils.event

import org.json.JSONObject

/**
 * One analytics event's properties, in the order added; a key added again keeps its latest value.
 */
class Event {
    private val properties = LinkedHashMap<String, Any>()

    fun addProperty(key: String, value: Any) {
        properties[key] = value
    }

    fun hasProperties(): Boolean = properties.isNotEmpty()

    /** The properties as the JSON object the analytics client takes. */
    fun getAmplitudeEventData(): JSONObject = JSONObject(properties as Map<*, *>)
}
