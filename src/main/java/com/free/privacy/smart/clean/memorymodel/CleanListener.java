/*
 * Callbacks that report a clean run: its start, its per-item and size progress, and its finish.
 */
package com.free.privacy.smart.clean.memorymodel;

public interface CleanListener {


    void onProgress(int totalSize, int remainingSize);

    void onItemCleaned(int current, int total);


    void onCleanStart();

    void onCleanFinish();

}
