/*
 * Adapts LockPatternView callbacks to the smaller PatternListener interface. Starting a pattern
 * cancels any queued clearTask and is reported as onPatternCompleted. A finished non-null pattern
 * is passed to onPatternSelected, and clearing the pattern also cancels clearTask.
 */
package com.free.privacy.smart.applock.widget;

import java.util.List;

public class PatternController implements LockPatternView.OnPatternListener  {

    private PatternListener listener;
    private LockPatternView patternView;

    /**
     * Clears the drawn pattern when run; removeCallbacks in onPatternStart and onPatternCleared
     * drops it if it is still queued on patternView.
     */
    private Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    public void setListener(PatternListener listener) {
        this.listener = listener;
    }

    public PatternController(LockPatternView patternView) {
        this.patternView = patternView;
    }

    @Override
    public void onPatternStart() {
        patternView.removeCallbacks(clearTask);
        notifyCompleted();
    }

    private void notifyCompleted() {
        if (null != listener) {
            listener.onPatternCompleted();
        }
    }

    @Override
    public void onPatternCleared() {
        patternView.removeCallbacks(clearTask);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A null pattern is dropped here, so the listener never receives null from this method.
        if (null == pattern) {
            return;
        }

        if (listener != null) {
            listener.onPatternSelected(pattern);
        }
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }


    public interface PatternListener {
        void onPatternCompleted();
        void onPatternSelected(List<LockPatternView.Cell> pattern);
    }

}
