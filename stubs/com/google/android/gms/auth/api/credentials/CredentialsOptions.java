/* Stand-in for Google Play services auth (play-services-auth needs play-services-base, which the registry does not serve, and the Play services app): only the members the app calls. */
package com.google.android.gms.auth.api.credentials;

/** Options of the credentials client. */
public class CredentialsOptions {
    public static final CredentialsOptions DEFAULT = new Builder().build();
    final boolean forceEnableSaveDialog;

    private CredentialsOptions(boolean forceEnableSaveDialog) {
        this.forceEnableSaveDialog = forceEnableSaveDialog;
    }

    public static class Builder {
        private boolean force;

        public Builder forceEnableSaveDialog() {
            force = true;
            return this;
        }

        public CredentialsOptions build() {
            return new CredentialsOptions(force);
        }
    }
}
