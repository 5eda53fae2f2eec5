/*
 * Entries that share one parent directory, kept in the order they were added.
 */
package com.free.privacy.smart.clean.ui.privatePhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolder {
    public String folderPath;
    public List<PhotoEntry> items = new ArrayList<PhotoEntry>();
}
