/*
 * Categories of junk that scanners report when a scan finishes.
 */
package com.free.privacy.smart.clean.data.junk;

public enum JunkType {
    APP_CACHE,
    APP_RESIDUAL,
    AD_CACHE,
    OBSOLETE_APK,
    GALLERY_THUMB,
    TMP_LOG,
    RAM_JUNK
}
