package com.Bralenor.jfllocation

/** How a location request stands: found, not found, refused (permission or location off), failed, or still fetching. */
enum class LocationStatus {
    LOCATION_FOUND,
    NO_LOCATION_FOUND,
    LOCATION_USER_DENIED_LOCATION_PERMISSION,
    LOCATION_USER_DENIED_GPS_PERMISSION,
    LOCATION_PERMISSION_PERMANENTLY_DENIED,
    UNKNOWN_ERROR,
    SHOW_LOADER_IF_ANY_FETCHING_LOCATION,
}

/** One state of a location request: its status and, when found, the location. */
class LocationState(val status: LocationStatus, val location: android.location.Location? = null)
