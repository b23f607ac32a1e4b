package com.Bralenor.models;

/**
 * The app config's crust-upgrade block (BaseConfigResponse.upgradeCrust). No field of it is read
 * yet; Gson skips the JSON keys it has no field for.
 */
public class UpgradeCrust {
}
