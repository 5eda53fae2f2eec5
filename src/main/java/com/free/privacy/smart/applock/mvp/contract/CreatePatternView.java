/*
 * Defines the callbacks that CreatePatternPresenter uses to drive the pattern creation screen:
 * stage changes, tips, and how the grid is shown or cleared.
 */
package com.free.privacy.smart.applock.mvp.contract;

import com.free.privacy.smart.applock.bean.CreateStage;
import com.free.privacy.smart.applock.widget.LockPatternView;

import java.util.List;

/**
 * The screen side of creating a pattern, driven by CreatePatternPresenter.
 */
public interface CreatePatternView {

    /**
     * Implemented by the screen; the presenter calls these only, and never touches the views
     * itself.
     */
    interface PatternStepListener {
        void setUiStage(CreateStage stage);

        /**
         * Null clears the stored first pattern.
         */
        void setChosenPattern(List<LockPatternView.Cell> pattern);

        /**
         * Not called by the presenter, which gives tips as string resources through showTipRes.
         */
        void showTip(String tip, boolean isHighlight);

        void showTipRes(int strId);

        void updatePatternDisplay(boolean patternInProgress, LockPatternView.DisplayMode displayMode);

        void onPatternIdle();

        void onPatternReset();

        void onPatternTooShort();

        void onFirstPatternDrawn();

        void clearPattern();

        void onPatternMismatch();

        void onPatternConfirmed();

        void showReleaseHint();
    }
}
