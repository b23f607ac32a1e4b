package com.Bralenor.models;

/**
 * The app config's app-upgrade block (BaseConfigResponse.upgrade). No field of it is read yet;
 * Gson skips the JSON keys it has no field for.
 */
public class UpgradeConfigModel {
}
