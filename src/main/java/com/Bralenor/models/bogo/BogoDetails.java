package com.Bralenor.models.bogo;

/**
 * The app config's buy-one-get-one block (BaseConfigResponse.bogoDetails). No field of it is read
 * yet; Gson skips the JSON keys it has no field for.
 */
public class BogoDetails {
}
