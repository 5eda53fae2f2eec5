package com.free.privacy.smart.clean.memorymodel;

/**
 * One running process as reported by a running service: its pid, uid and package.
 */
class ProcessEntry {
    final int pid;
    final int uid;
    private final String packageName;

    ProcessEntry(int pid, int uid, String packageName) {
        this.pid = pid;
        this.uid = uid;
        this.packageName = packageName;
    }

    String getPackageName() {
        return packageName;
    }
}
