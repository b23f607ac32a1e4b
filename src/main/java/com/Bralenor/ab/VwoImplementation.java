package com.Bralenor.ab;

import com.Bralenor.utils.DominosLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's A/B experiments. The experiment SDK is not part of this build, so each variant is
 * CONTROL unless set here; custom variables are kept for the session, and campaign and goal
 * tracking go to the log.
 */
public final class VwoImplementation {
    private static final String TAG = "VwoImplementation";
    private static final VwoImplementation INSTANCE = new VwoImplementation();

    private final Map<String, String> customVariables = new HashMap<>();
    private VwoState.Variant locationFlowVariant = VwoState.Variant.CONTROL;
    private VwoState.LocationEntryType locationDenyVariant = VwoState.LocationEntryType.CONTROL;
    private VwoState.LocationEntryType locationEntryType = VwoState.LocationEntryType.CONTROL;
    private VwoState.EdvVariant edvVariant = VwoState.EdvVariant.CONTROL;

    private VwoImplementation() {
    }

    public static VwoImplementation getInstance() {
        return INSTANCE;
    }

    /** The home screen's experiment, which is the location-flow experiment. */
    public VwoState.Variant getVariant() {
        return locationFlowVariant;
    }

    public VwoState.Variant getLocationFlowVariant() {
        return locationFlowVariant;
    }

    public void setLocationFlowVariant(VwoState.Variant variant) {
        this.locationFlowVariant = variant;
    }

    public VwoState.LocationEntryType getLocationDenyVariant() {
        return locationDenyVariant;
    }

    public void setLocationDenyVariant(VwoState.LocationEntryType variant) {
        this.locationDenyVariant = variant;
    }

    public VwoState.LocationEntryType getLocationEntryType() {
        return locationEntryType;
    }

    public void setLocationEntryType(VwoState.LocationEntryType type) {
        this.locationEntryType = type;
    }

    public VwoState.EdvVariant getEdvVariant() {
        return edvVariant;
    }

    public void setEdvVariant(VwoState.EdvVariant variant) {
        this.edvVariant = variant;
    }

    public void setCustomVariable(String key, String value) {
        customVariables.put(key, value);
    }

    public void trackCampaign(String campaign) {
        DominosLog.log(TAG, "campaign " + campaign + " " + locationFlowVariant + " " + customVariables);
    }

    public void trackGoal(String goal) {
        DominosLog.log(TAG, "goal " + goal);
    }

    /** A conversion goal reached; goals are not reported from this build. */
    public void trackEvent(String goal) {
    }

    // cart: the checkout sends the variant of each of these experiments; VWO assigns no other campaign here,
    // so each is the control variant (CONTROL).

    public VwoState.Variant getNextGenCartVariant() {
        return VwoState.Variant.CONTROL;
    }

    public VwoState.Variant getPmCoreUpgradeVariant() {
        return VwoState.Variant.CONTROL;
    }

    public VwoState.Variant getCrossSellHideVariant() {
        return VwoState.Variant.CONTROL;
    }

    public VwoState.Variant getDynamicMenuSortingVariant() {
        return VwoState.Variant.CONTROL;
    }

    public VwoState.Variant getPixelReductionVariant() {
        return VwoState.Variant.CONTROL;
    }

    public VwoState.Variant getDisableOtpVariant() {
        return VwoState.Variant.CONTROL;
    }

    public VwoState.Variant getExclusiveCouponVariant() {
        return VwoState.Variant.CONTROL;
    }

    public VwoState.Variant getVoucherCouponRevampVariant() {
        return VwoState.Variant.CONTROL;
    }

    public String getProductTagsRevampVariant() {
        return String.valueOf(VwoState.Variant.CONTROL);
    }

    /** A conversion goal reached (as trackGoal). */
    public void trackConversion(String goal) {
        trackGoal(goal);
    }
}
