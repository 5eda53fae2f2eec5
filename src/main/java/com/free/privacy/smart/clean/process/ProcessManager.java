package com.free.privacy.smart.clean.process;

import com.free.privacy.smart.clean.process.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes by reading /proc, for releases where ActivityManager still
 * lets a process read other processes' entries there.
 */
public class ProcessManager {

    /**
     * Returns null when /proc cannot be listed. Entries that are not app processes, or that end
     * while being read, are left out.
     */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return null;
        }
        List<AndroidAppProcess> processes = new ArrayList<>();
        for (File file : files) {
            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            try {
                processes.add(new AndroidAppProcess(pid));
            } catch (IOException e) {
                // not an app process, or it is gone
            }
        }
        return processes;
    }
}
