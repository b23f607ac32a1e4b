package com.Bralenor.models.next_gen_home;

/**
 * The app config's menu sequencing block (BaseConfigResponse.menuSequencingData). No field of it
 * is read yet; Gson skips the JSON keys it has no field for.
 */
public class MenuSequenceResponse {
}
