package com.Bralenor.models;

/**
 * The app config's A/B testing block (BaseConfigResponse.abTesting). No field of it is read yet;
 * Gson skips the JSON keys it has no field for.
 */
public class ABTesting {
}
