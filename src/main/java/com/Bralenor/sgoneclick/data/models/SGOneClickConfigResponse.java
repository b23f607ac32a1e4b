package com.Bralenor.sgoneclick.data.models;

/**
 * The app config's one-click reorder block (BaseConfigResponse.sgOneClickConfig). No field of it
 * is read yet; Gson skips the JSON keys it has no field for.
 */
public class SGOneClickConfigResponse {
}
