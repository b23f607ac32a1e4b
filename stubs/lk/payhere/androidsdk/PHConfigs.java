/* Stand-in for the PayHere Android SDK's configuration (the SDK is not on Maven Central; billing): only the members the app calls. */
package lk.payhere.androidsdk;

/** The gateway's base URL; empty means the SDK's default. */
public final class PHConfigs {
    public static String baseUrl = "";

    private PHConfigs() {
    }
}
