package com.Bralenor.models;

/**
 * The app config's contact-less delivery / pickup block (BaseConfigResponse.noContactDeliveryCV4,
 * noContactPickupCV4). No field of it is read yet; Gson skips the JSON keys it has no field for.
 */
public class ContactLessDeliveryResponse {
}
