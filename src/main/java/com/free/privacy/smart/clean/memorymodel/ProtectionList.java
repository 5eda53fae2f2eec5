/*
 * Looks up and records package names that are marked as protected.
 */
package com.free.privacy.smart.clean.memorymodel;

public interface ProtectionList {
    boolean isProtected(String packageName);
    void markProtected(String packageName);
}
