// Stand-in for the MoPub ad SDK native ad: an empty type, since native ads never load here.
package com.mopub.nativeads;

public class NativeAd {
}
