package com.Bralenor.models;

/**
 * The app config's feedback block (BaseConfigResponse.feedback). No field of it is read yet; Gson
 * skips the JSON keys it has no field for.
 */
public class ConfigFeedbackModel {
}
