/*
 * Builds Retrofit service proxies and caches them, all over one shared OkHttp client. getService
 * looks up a proxy by the interface's simple name and, on a miss, calls createService.
 * createService applies a non-empty PHConfigs.baseUrl, makes sure the client exists through
 * initClient, and builds Retrofit with scalar and Gson converters. initClient builds a new client
 * only when none exists or when a non-null host differs from currentHost. The client's
 * connectivity interceptor checks the active network through isNetworkAvailable.
 */
package lk.payhere.androidsdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lk.payhere.androidsdk.PHConfigs;

import network.ConnectivityInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ServiceGenerator {

    public static OkHttpClient httpClient;
    public static Map<String, Object> serviceCache = new HashMap<>();

    public static String BASE_URL = "https://www.gateway.example/pay/";
    public static String currentHost = null;

    public static <T> T getService(final Context ctx, final Class<T> cls) {
        // The key is only the simple name, so same-named interfaces from different packages map to
        // one cache entry.
        T service = (T) serviceCache.get(getCacheKey(cls));

        if (service == null) {
            // createService already stores the new proxy under this key, so this put writes the
            // same entry again.
            service = ServiceGenerator.createService(ctx, cls, null);
            serviceCache.put(getCacheKey(cls), service);
        }

        return service;
    }

    public static <T> String getCacheKey(Class<T> cls) {
        return cls.getSimpleName();
    }

    // Reuses the shared client unless none exists yet or a different host is requested
    public static void initClient(final Context ctx, final String host) {

        // Example: with a client built for "a", host null or "a" returns early, while "b" builds a
        // new client. A client built with a null host is rebuilt for any non-null host.
        if (httpClient  != null && (host == null || (currentHost != null && currentHost.equals(host)))) {
            return;
        }

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        ConnectivityInterceptor connectionInterceptor = new ConnectivityInterceptor(ctx) {
            @Override
            public boolean isInternetAvailable() {
                return isOnline(ctx);
            }

            @Override
            public void onInternetUnavailable() {
            }
        };

        // This is recorded before the build, so a null host clears it and the next non-null host
        // forces a rebuild.
        ServiceGenerator.currentHost = host;
        if(host == null) {
            httpClientBuilder.addInterceptor(connectionInterceptor);
        } else {
            httpClientBuilder.addInterceptor(connectionInterceptor.forHost(host));
        }

        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
        ServiceGenerator.httpClient = httpClientBuilder.build();
    }

    public static <T> T createService(final Context ctx, final Class<T> cls, final String host) {

        // Once set from PHConfigs, BASE_URL keeps that value even if PHConfigs.baseUrl is later
        // emptied.
        if (PHConfigs.baseUrl != null && !PHConfigs.baseUrl.equals("")) {
            BASE_URL = PHConfigs.baseUrl;
        }

        initClient(ctx, host);
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm")
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();

        // A new Retrofit is built on every call, and the result replaces any cached proxy, so
        // getService then returns this one.
        T service = retrofit.create(cls);
        serviceCache.put(getCacheKey(cls), service);

        return service;
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        // This returns false when the system gives no ConnectivityManager or no active network is
        // connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
