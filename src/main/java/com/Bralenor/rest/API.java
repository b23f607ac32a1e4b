package com.Bralenor.rest;

import com.Bralenor.utils.Util;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit {@link ApiService}. Every call passes its full URL (@Url), so the base URL
 * only anchors relative paths. One service is built per flag pair and reused.
 */
public class API {

    private static final ConcurrentHashMap<String, ApiService> services = new ConcurrentHashMap<>();

    /**
     * @param useOloBaseUrl anchor the service on Util.getOloBaseUrl() instead of Util.getBaseUrl()
     * @param longTimeout   wait 60 s instead of 30 s for connect, read and write
     */
    public static ApiService getApiService(boolean useOloBaseUrl, boolean longTimeout) {
        String key = useOloBaseUrl + ":" + longTimeout;
        return services.computeIfAbsent(key, k -> create(useOloBaseUrl, longTimeout));
    }

    private static ApiService create(boolean useOloBaseUrl, boolean longTimeout) {
        long timeout = longTimeout ? 60 : 30;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        String base = useOloBaseUrl ? Util.getOloBaseUrl() : Util.getBaseUrl();
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                // Answers reach the callers on the main thread, as Retrofit does on a device.
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(ApiService.class);
    }
}
