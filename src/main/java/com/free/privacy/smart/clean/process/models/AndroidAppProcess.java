package com.free.privacy.smart.clean.process.models;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * One app process read from /proc/[pid]: its name from cmdline and its uid from status.
 */
public class AndroidAppProcess {

    public final int pid;
    public final int uid;
    private final String name;

    /**
     * Throws IOException when the files cannot be read or the name is not an app's (an app
     * process is named after its package, e.g. "com.example.app" or "com.example.app:remote").
     */
    public AndroidAppProcess(int pid) throws IOException {
        this.pid = pid;
        String cmdline = readLine("/proc/" + pid + "/cmdline");
        if (cmdline == null) {
            throw new IOException("no cmdline for " + pid);
        }
        int end = cmdline.indexOf('\0');
        name = (end >= 0 ? cmdline.substring(0, end) : cmdline).trim();
        if (name.isEmpty() || name.startsWith("/") || !name.contains(".")) {
            throw new IOException("not an app process: " + name);
        }
        int foundUid = -1;
        BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    // "Uid:" is followed by the real, effective, saved and file-system uids.
                    foundUid = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                    break;
                }
            }
        } catch (NumberFormatException e) {
            throw new IOException(e);
        } finally {
            reader.close();
        }
        if (foundUid < 0) {
            throw new IOException("no uid for " + pid);
        }
        uid = foundUid;
    }

    /**
     * The package is the process name up to an optional ":" suffix.
     */
    public String getPackageName() {
        return name.split(":")[0];
    }

    private static String readLine(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }
}
