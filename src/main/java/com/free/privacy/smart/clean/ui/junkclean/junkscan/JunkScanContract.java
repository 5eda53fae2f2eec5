/*
 * Contract between the junk scan screen and its presenter. The presenter starts and stops the
 * scan, and the view receives per-type progress, running totals and a final total.
 */
package com.free.privacy.smart.clean.ui.junkclean.junkscan;

import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.ui.base.BasePresenter;
import com.free.privacy.smart.clean.ui.base.BaseView;

public interface JunkScanContract {
    /**
     * BasePresenter is parameterised with View2, so attachView receives the scan screen itself.
     */
    interface Presenter extends BasePresenter<View2> {
        void start();

        void stop();
    }

    interface View2 extends BaseView {
        void onScanComplete(long totalSize);

        void onItemScanned(JunkType type);

        void showTotalSize(long totalSize);
    }
}
