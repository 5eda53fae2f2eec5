/*
 * Walks pattern creation through the CreateStage states and tells the screen what to show through
 * its PatternStepListener. The screen reports each finished drawing to handlePatternDetected along
 * with its current stage and stored pattern. The presenter decides between too short, first
 * pattern accepted, confirmed, or mismatch. The presenter itself keeps no pattern or stage: the
 * screen stores both through setChosenPattern and setUiStage, and hands them back on each call.
 */
package com.free.privacy.smart.applock.mvp.presenter;

import android.content.Context;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.bean.CreateStage;
import com.free.privacy.smart.applock.mvp.contract.CreatePatternView;
import com.free.privacy.smart.applock.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Creating a pattern: a first drawing of at least 4 dots, then the same drawing again. A second
 * drawing that differs starts over from the first.
 */
public class CreatePatternPresenter {
    private static final int MIN_PATTERN_SIZE = 4;

    private CreatePatternView.PatternStepListener listener;

    public CreatePatternPresenter(Context context, CreatePatternView.PatternStepListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the stage on the screen first and then applies what that stage shows: Introduction
     * clears the stored pattern and resets, FirstChoiceValid shows the confirm tip, and
     * NeedToConfirm clears the grid for the second drawing.
     */
    public void updateStage(CreateStage stage) {
        listener.setUiStage(stage);
        switch (stage) {
            case Introduction:
                listener.setChosenPattern(null);
                listener.showTipRes(R.string.applock_lock_recording_intro_header);
                listener.updatePatternDisplay(true, LockPatternView.DisplayMode.Correct);
                listener.onPatternReset();
                break;
            case FirstChoiceValid:
                listener.showTipRes(R.string.applock_pattern_confirm);
                listener.onFirstPatternDrawn();
                break;
            case NeedToConfirm:
                listener.updatePatternDisplay(true, LockPatternView.DisplayMode.Correct);
                listener.clearPattern();
                break;
        }
    }

    /**
     * Before confirmation, a drawing of 3 cells gets the too-short tip. A drawing of 5 cells is
     * stored as the chosen pattern and moves the screen to NeedToConfirm. In NeedToConfirm, the
     * drawing is compared with the stored one cell by cell in order.
     */
    public void handlePatternDetected(List<LockPatternView.Cell> pattern, List<LockPatternView.Cell> chosenPattern,
                                      CreateStage uiStage) {
        if (uiStage == CreateStage.NeedToConfirm) {
            if (pattern.equals(chosenPattern)) {
                listener.updatePatternDisplay(false, LockPatternView.DisplayMode.Correct);
                listener.onPatternConfirmed();
            } else {
                // The stage is set directly rather than through updateStage, so the mismatch tip
                // is not replaced by the intro tip; the next drawing then starts a new first
                // pattern.
                listener.setUiStage(CreateStage.Introduction);
                listener.setChosenPattern(null);
                listener.showTipRes(R.string.applock_pattern_mismatch);
                listener.onPatternMismatch();
            }
        } else if (pattern.size() < MIN_PATTERN_SIZE) {
            listener.showTipRes(R.string.applock_pattern_too_short);
            listener.onPatternTooShort();
        } else {
            // A copy is stored so later changes to the list passed in cannot alter the chosen
            // pattern.
            listener.setChosenPattern(new ArrayList<>(pattern));
            updateStage(CreateStage.FirstChoiceValid);
            // Both stages run one after the other, so the confirm tip and onFirstPatternDrawn
            // happen first and the grid is then cleared and waits for the confirmation drawing.
            updateStage(CreateStage.NeedToConfirm);
        }
    }

    /** A drawing has started. */
    public void handlePatternCleared() {
        listener.showReleaseHint();
    }

    public void destroy() {
        // Releases the screen; the presenter must not be called after this.
        listener = null;
    }
}
