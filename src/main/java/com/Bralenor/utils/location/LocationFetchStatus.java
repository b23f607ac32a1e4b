package com.Bralenor.utils.location;

import android.location.Location;

import locationsettings.LocationResolvableException;

/**
 * One outcome of fetching the location (from the device, or from the IP address) and its store:
 * the state, and with it the location and the store answer (success) or the resolvable settings
 * error (failure), where there is one. getStatus is getState under the name the IP-location
 * handler reads.
 */
public class LocationFetchStatus {
    public enum State {
        LOCATION_FETCH_LOADING,
        LOCATION_PERMISSION_NOT_GRANTED,
        LOCATION_FETCH_FAILURE,
        LOCATION_FETCH_API_FAILURE,
        LOCATION_FETCH_TIMEOUT,
        LOCATION_FETCH_SUCCESS,
        LOCATION_FETCH_SUCCESS_VIA_IP
    }

    private final State state;
    private final Location location;
    private final Object data;
    private final LocationResolvableException resolvableException;

    public LocationFetchStatus(State state, Location location, Object data, LocationResolvableException resolvableException) {
        this.state = state;
        this.location = location;
        this.data = data;
        this.resolvableException = resolvableException;
    }

    public State getState() {
        return state;
    }

    public State getStatus() {
        return state;
    }

    public Location getLocation() {
        return location;
    }

    public Object getData() {
        return data;
    }

    public LocationResolvableException getResolvableException() {
        return resolvableException;
    }
}
