/*
 * Callbacks for a scan: its start, each RunningAppInfo found, then its finish.
 */
package com.free.privacy.smart.clean.memorymodel;

public interface ScanListener {

    void onScanStart();

    void onAppFound(RunningAppInfo info);

    void onScanFinish();

}
