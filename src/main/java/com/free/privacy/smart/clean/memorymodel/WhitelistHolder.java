package com.free.privacy.smart.clean.memorymodel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the packages a scan must never offer for release.
 */
class WhitelistHolder {

    static final ProtectionList PROTECTION_LIST = new PackageProtectionList();

    /**
     * A set of package names; scans on different threads may mark and check at once.
     */
    static class PackageProtectionList implements ProtectionList {
        private final Set<String> packages = Collections.synchronizedSet(new HashSet<String>());

        @Override
        public boolean isProtected(String packageName) {
            return packages.contains(packageName);
        }

        @Override
        public void markProtected(String packageName) {
            packages.add(packageName);
        }
    }
}
