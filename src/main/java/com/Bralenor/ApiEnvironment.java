package com.Bralenor;

import com.Bralenor.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A backend environment the drawer's environment picker can store: its display name, API base
 * URL, image bucket URL and API value.
 */
public class ApiEnvironment {
    public final String name;
    public final String baseUrl;
    public final String bucketUrl;
    public final String apiUrl;

    public ApiEnvironment(String name, String baseUrl, String bucketUrl, String apiUrl) {
        this.name = name;
        this.baseUrl = baseUrl;
        this.bucketUrl = bucketUrl;
        this.apiUrl = apiUrl;
    }

    /** The environments offered for the Bangladesh build, in picker order. */
    public static final List<ApiEnvironment> BANGLADESH_VARIANTS_LIST = new ArrayList<>(Arrays.asList(
            new ApiEnvironment("Production", "https://api.app.example", "https://images.shop.example/", "https://api.app.example" + Util.getAppPath()),
            new ApiEnvironment("Local", Util.getBaseUrl(), Util.getBaseUrl() + "/", Util.getBaseUrl() + Util.getAppPath())
    ));
}
