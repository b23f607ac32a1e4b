/* Stand-in for Google Play services auth (play-services-auth needs play-services-base, which the registry does not serve, and the Play services app): only the members the app calls. */
package com.google.android.gms.auth.api.credentials;

/** How the hint picker shows. */
public class CredentialPickerConfig {
    final boolean showCancelButton;

    private CredentialPickerConfig(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    public static class Builder {
        private boolean showCancelButton;

        public Builder setShowCancelButton(boolean show) {
            showCancelButton = show;
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig(showCancelButton);
        }
    }
}
