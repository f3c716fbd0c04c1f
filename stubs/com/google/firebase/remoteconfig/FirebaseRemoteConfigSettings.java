// Stand-in for Firebase Remote Config FirebaseRemoteConfigSettings.
package com.google.firebase.remoteconfig;

/**
 * The stand-in fetches locally, so the interval is not used.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
