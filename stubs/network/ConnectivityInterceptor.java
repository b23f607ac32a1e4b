/* Stand-in for the PayHere Android SDK's connectivity interceptor (the SDK is not on Maven Central): only the members the app calls. */
package network;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/** Fails a call at once when there is no network (telling the subclass); forHost sends calls to another host. */
public abstract class ConnectivityInterceptor implements Interceptor {
    protected final Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    public abstract boolean isInternetAvailable();

    public abstract void onInternetUnavailable();

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!isInternetAvailable()) {
            onInternetUnavailable();
            throw new IOException("No internet connection");
        }
        return chain.proceed(chain.request());
    }

    /** The same check, with each request's host replaced by host. */
    public Interceptor forHost(final String host) {
        return chain -> {
            if (!isInternetAvailable()) {
                onInternetUnavailable();
                throw new IOException("No internet connection");
            }
            HttpUrl url = chain.request().url().newBuilder().host(host).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        };
    }
}
