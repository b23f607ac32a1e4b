/* Stand-in for Google Play services auth (play-services-auth needs play-services-base, which the registry does not serve, and the Play services app): only the members the app calls. */
package com.google.android.gms.auth.api.credentials;

/** A request for the device's phone number hints. */
public class HintRequest {
    final CredentialPickerConfig config;
    final boolean phoneNumbers;

    private HintRequest(CredentialPickerConfig config, boolean phoneNumbers) {
        this.config = config;
        this.phoneNumbers = phoneNumbers;
    }

    public static class Builder {
        private CredentialPickerConfig config;
        private boolean phoneNumbers;

        public Builder setHintPickerConfig(CredentialPickerConfig config) {
            this.config = config;
            return this;
        }

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phoneNumbers = supported;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(config, phoneNumbers);
        }
    }
}
