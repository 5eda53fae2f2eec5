/*
 * Callbacks for each found junk item and each finished junk type.
 */
package com.free.privacy.smart.clean.data.junk;

public interface ScanListener {
    void onItemFound(JunkItem item);
    void onTypeFinished(JunkType junkType);
}
