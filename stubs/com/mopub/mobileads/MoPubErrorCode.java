// Stand-in for the MoPub ad SDK error codes. The stand-in ads only ever fail with NO_FILL.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
