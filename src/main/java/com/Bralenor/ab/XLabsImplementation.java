package com.Bralenor.ab;

import com.Bralenor.MyApplication;
import com.Bralenor.models.BaseConfigResponse;
import com.Bralenor.utils.PrefsUtil;
import com.Bralenor.utils.Util;

import java.util.Map;
import java.util.UUID;

/**
 * The app's XLabs experiments. getXLabsId is this install's experiment id: made on first use and
 * kept in the preferences.
 */
public final class XLabsImplementation {
    private static final String PREF_XLABS_ID = "pref_xlabs_id";

    private XLabsImplementation() {
    }

    public static String getXLabsId() {
        MyApplication context = MyApplication.getInstance();
        String id = PrefsUtil.getString(context, PREF_XLABS_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefsUtil.putString(context, PREF_XLABS_ID, id);
        }
        return id;
    }

    // ── Experiments, for the Kotlin callers (XLabsImplementation.Companion) ──

    /** The Kotlin callers' companion: XLabsImplementation.Companion.getDeviceId() / getInstance(). */
    public static final Experiments Companion = new Experiments();

    public static final class Experiments {
        private static final XLabsImplementation INSTANCE = new XLabsImplementation();

        private Experiments() {
        }

        /** This install's experiment id (getXLabsId). */
        public String getDeviceId() {
            return getXLabsId();
        }

        public XLabsImplementation getInstance() {
            return INSTANCE;
        }
    }

    /** The one instance (Java callers; Kotlin ones go through Companion). */
    public static XLabsImplementation getInstance() {
        return Experiments.INSTANCE;
    }

    /** The experiment's variant (as getExperimentVariant), as the checkout sends it. */
    public String getVariant(String experiment) {
        return getExperimentVariant(experiment);
    }

    /** The key of the "medium" (pizza size) experiment, null when the user is not in it. */
    public String getMediumExperimentKey() {
        return getExperimentKey("medium");
    }

    /** The experiment that carries the feature flags. */
    public String getFlagsExperiment() {
        return "flags";
    }

    /** The name of the default experiment. */
    public String getDefaultExperiment() {
        return "default";
    }

    /**
     * The experiment's key for analytics: its name when the app config's abConfig has an entry for
     * it (this user is in it), else null.
     */
    public String getExperimentKey(String experiment) {
        return experiment(experiment) != null ? experiment : null;
    }

    /** The experiment's "variant" in the app config's abConfig; null when the user is not in it. */
    public String getExperimentVariant(String experiment) {
        Map<String, ?> entry = experiment(experiment);
        Object variant = entry == null ? null : entry.get("variant");
        return variant == null ? null : variant.toString();
    }

    private static Map<String, ?> experiment(String experiment) {
        BaseConfigResponse config = Util.getAppConfig();
        return config == null || config.abConfig == null || experiment == null ? null : config.abConfig.get(experiment);
    }

    // menu (product cards)

    /** The product cards' ingredient-pill variant: the experiment's variant when the user is in it. */
    public XLabsState.Variant getIngredientsPillVariant() {
        return "ngh_ingredients_pill".equalsIgnoreCase(getExperimentVariant("ingredients_pill"))
                ? XLabsState.Variant.NGH_INGREDIENTS_PILL : XLabsState.Variant.CONTROL;
    }
}
