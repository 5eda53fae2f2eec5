// Stand-in for the MoPub ad SDK configuration: nothing reads it, since the stand-in SDK contacts
// no ad server.
package com.mopub.common;

public class SdkConfiguration {

    public static class Builder {

        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
