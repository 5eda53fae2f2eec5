package com.free.privacy.smart.clean.utils;

import java.io.File;

/**
 * Sizes and deletes junk files; a folder counts with everything under it.
 */
public class FileUtils {

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }

    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0L;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }
}
