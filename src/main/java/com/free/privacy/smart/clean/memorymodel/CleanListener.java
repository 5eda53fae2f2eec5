package com.free.privacy.smart.clean.memorymodel;

/**
 * Progress callbacks for a clean run, bracketed by start and finish.
 */
public interface CleanListener {


    void onProgress(int size, int totalCount);

    void onItemCleaned(int current1, int total);


    void onCleanStart();

    void onCleanFinish();

}
