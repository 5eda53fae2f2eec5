/*
 * Creates a lock pattern only, with no PIN entry or security-question step, and finishes with
 * RESULT_OK once the presenter reports a confirmed pattern. Drawn patterns go from LockPatternView
 * through PatternController to CreatePatternPresenter, together with the first pattern and current
 * stage kept here; the presenter calls back to update the stage, tip text and step indicator. When
 * recreated with saved state, the chosen pattern and stage are restored from the "chosenPattern"
 * and "uiStage" keys.
 */
package com.free.privacy.smart.applock.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.bean.CreateStage;
import com.free.privacy.smart.applock.mvp.contract.CreatePatternView;
import com.free.privacy.smart.applock.mvp.presenter.CreatePatternPresenter;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.widget.LockPatternView;
import com.free.privacy.smart.applock.widget.PatternController;

import java.util.List;

public class SmartGestureCreateActivity extends BaseActivity implements View.OnClickListener, CreatePatternView.PatternStepListener{
    private LockPatternView patternView;
    private AppCompatTextView tipText;
    private ImageView stepIcon;
    private View stepColorContainer;
    private PasswordChecker patternStorage;
    private PatternController patternInputHandler;
    private CreatePatternPresenter presenter;

    private int mode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 1 only adds a success toast; a missing extra gives 0.
        mode =getIntent().getIntExtra("mode",0);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        tipText = findViewById(R.id.lock_tip);
        stepIcon = findViewById(R.id.step_iv);
        stepColorContainer =findViewById(R.id.step_color_pwd_container);
        patternView = findViewById(R.id.lock_pattern_view);
        patternView.setGesturePatternItemSelectInside(R.drawable.al_gesture_pattern_inside_normal);
        patternView.setGesturePatternItemInside(R.drawable.al_gesture_pattern_self_normal);
        patternView.setGesturePatternItemInsideWrong(R.drawable.al_gesture_pattern_inside_wrong);
        patternView.setGesturePatternSelected(R.drawable.al_gesture_pattern_self_selected);
        patternView.setGesturePatternSelectedWrong(R.drawable.al_gesture_pattern_selected_wrong);
       patternView.setForceNotHide(true);

        // The presenter has to exist before the pattern listener is wired and before updateStage
        // below.
        presenter = new CreatePatternPresenter(this, this);
        initPatternHandler();

        // A fresh start begins at Introduction. A restore rebuilds the first pattern through
        // PasswordChecker.stringToPattern and takes the stage by its position in
        // CreateStage.values(), so the stored int must match the enum order; if the key is absent,
        // getInt returns 0, the first constant.
        if (savedInstanceState == null) {
            presenter.updateStage(CreateStage.Introduction);
        } else {
            final String patternString = savedInstanceState.getString("chosenPattern");
            if (patternString != null) {
                chosenPattern = PasswordChecker.stringToPattern(patternString);
            }
            presenter.updateStage(CreateStage.values()[savedInstanceState.getInt("uiStage")]);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.al_activity_gesture_lock;
    }

    @Override
    protected void initViews() {

    }

    private void initPatternHandler() {
        patternStorage = new PasswordChecker(this);
        patternInputHandler = new PatternController(patternView);
        patternInputHandler.setListener(new PatternController.PatternListener() {
            @Override
            public void onPatternSelected(List<LockPatternView.Cell> pattern) {
                presenter.handlePatternDetected(pattern, chosenPattern , uiStage);
            }
            @Override
            public void onPatternCompleted() {
                presenter.handlePatternCleared();
            }
        });
        patternView.setOnPatternListener(patternInputHandler);
        patternView.setTactileFeedbackEnabled(true);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
    }

    @Override
    protected void bindEvents() {

    }

    /**
     * First pattern accepted by the presenter; it is passed back on every detection and saved on
     * confirmation.
     */
    protected List<LockPatternView.Cell> chosenPattern = null;
    private CreateStage uiStage = CreateStage.Introduction;
    @Override
    public void onClick(View v) {

    }

    @Override
    public void setUiStage(CreateStage stage) {
        uiStage = stage;
    }

    @Override
    public void setChosenPattern(List<LockPatternView.Cell> pattern) {
        chosenPattern = pattern;
    }

    @Override
    public void showTip(String tip, boolean isHighlight) {
        tipText.setText(tip);
    }

    @Override
    public void showTipRes(int strId) {
        tipText.setText(strId);
    }

    @Override
    public void updatePatternDisplay(boolean patternInProgress, LockPatternView.DisplayMode displayMode) {
        if (patternInProgress) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }
        patternView.setDisplayMode(displayMode);
    }

    @Override
    public void onPatternIdle() {

    }

    @Override
    public void onPatternReset() {
        clearPattern();
    }

    /**
     * Shows the error indicator and the wrong pattern, which clearPatternTask wipes after 200 ms;
     * any pending clear is cancelled first so only one runs.
     */
    @Override
    public void onPatternTooShort() {
        updateStepIndicator(3);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 200);
    }

    private Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    private void updateStepIndicator(int step) {
        switch (step) {
            case 1:
                stepIcon.setImageResource(R.drawable.bg_step1);
                stepColorContainer.setBackgroundResource(R.drawable.step_normal_bg);
                break;
            case 2:
                stepIcon.setImageResource(R.drawable.bg_step2);
                stepColorContainer.setBackgroundResource(R.drawable.step_normal_bg);
                break;
            case 3:
                stepIcon.setImageResource(R.drawable.bg_error);
                stepColorContainer.setBackgroundResource(R.drawable.step_error_bg);
                break;
        }
    }

    @Override
    public void onFirstPatternDrawn() {
        updateStepIndicator(2);
    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }

    /**
     * Drops the first pattern and clears the grid at once, with no delay as in the too-short case,
     * then shows the error step.
     */
    @Override
    public void onPatternMismatch() {
        chosenPattern = null;
        clearPattern();
        updateStepIndicator(3);
    }

    /**
     * Saves right away, with no question step, and returns RESULT_OK to the caller.
     */
    @Override
    public void onPatternConfirmed() {

        if(mode ==1){
            Toast.makeText(this, R.string.bt,Toast.LENGTH_SHORT).show();
        }
        patternStorage.savePattern(chosenPattern);
        clearPattern();
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void showReleaseHint() {
        // Uses a literal English tip here rather than a string resource.
        tipText.setText("Release finger when done");
        if (uiStage == CreateStage.NeedToConfirm) {
            updateStepIndicator(2);
        } else {
            updateStepIndicator(1);
        }
    }



}
