/*
 * A plain holder of internal and external code, data and cache size counters that AppEntry
 * inherits; each starts at zero.
 */
package com.free.privacy.smart.clean.ui.appmanager.data;

public class AppEntryBase {
    public long codeSize;
    public long dataSize;
    public long internalCacheSize;
    public long externalCodeSize;
    public long externalDataSize;
    public long externalCacheSize;

    public AppEntryBase() {
    }
}
