/*
 * Holds one media file's path, parent folder, a type tag such as "Photo" or "Video" and a
 * modification time; two entries are equal when both path and type match.
 */
package com.free.privacy.smart.clean.ui.privatePhoto;

import android.text.TextUtils;

import java.io.File;

public class PhotoEntry {
    public String path;
    public String folder;
    public String type;
    public long modified;

    public PhotoEntry(String path, String type, long modified) {
        this.path = path;
        // For example, "/sdcard/DCIM/a.jpg" gives the folder "/sdcard/DCIM", while a null or empty
        // path gives null.
        this.folder = TextUtils.isEmpty(path) ? null : new File(path).getParent();
        this.type = type;
        this.modified = modified;
    }

    @Override
    public int hashCode() {
        // Hashing the path alone agrees with equals, because equal entries always share their
        // path.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PhotoEntry other = (PhotoEntry) obj;
        return TextUtils.equals(path, other.path) && TextUtils.equals(type, other.type);
    }
}
