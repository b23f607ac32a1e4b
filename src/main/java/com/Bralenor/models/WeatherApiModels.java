package com.Bralenor.models;

/**
 * The app config's weather blocks (BaseConfigResponse.eventInfo, userInfo). No field of them is
 * read yet; Gson skips the JSON keys they have no field for.
 */
public class WeatherApiModels {

    public static class EventInfo {
    }

    public static class UserInfo {
    }
}
