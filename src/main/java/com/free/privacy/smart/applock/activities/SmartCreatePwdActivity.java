/*
 * Sets up a new lock secret as either a drawn pattern or a four-digit PIN. In mode 0 it then asks
 * for a security question and answer before opening the main screen. Pattern input travels from
 * LockPatternView through PatternController into CreatePatternPresenter, which calls back into the
 * PatternStepListener methods here to advance the stage, show tips and repaint the step icons. PIN
 * input is handled locally: the numeric keyboard fills four fields, and the last field's listener
 * compares the second entry with the first one held in pinBuffer. changeModeState picks the active
 * path, and the shared callbacks (first drawn, mismatch, confirmed) branch on it.
 */
package com.free.privacy.smart.applock.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.adapter.SecurityQuestionRecyclerViewAdapter;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.bean.CreateStage;
import com.free.privacy.smart.applock.mvp.contract.CreatePatternView;
import com.free.privacy.smart.applock.mvp.presenter.CreatePatternPresenter;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.utils.StatusBarHelper;
import com.free.privacy.smart.applock.view.MyPasswordTextView;
import com.free.privacy.smart.applock.view.NumericKeyboard;
import com.free.privacy.smart.applock.widget.LockPatternView;
import com.free.privacy.smart.applock.widget.PatternController;

import java.util.Arrays;
import java.util.List;

/**
 * 1.init the content  view by mode  2.review the pattern
 *
 */
public class SmartCreatePwdActivity extends BaseActivity implements View.OnClickListener, CreatePatternView.PatternStepListener {

    /**
     * Four single-digit display cells that together make up the PIN; appendDigit fills them left
     * to right and deleteLastDigit empties them right to left.
     */
    private MyPasswordTextView pwdField1;
    private MyPasswordTextView pwdField2;
    private MyPasswordTextView pwdField3;
    private MyPasswordTextView pwdField4;
    private LockPatternView patternView;
    private ImageView changeModeButton;         // 切换图案和密码的 button
    private NumericKeyboard keyboard;

    private PatternController patternInputHandler;
    /**
     * Latest pattern stage reported by the presenter through setUiStage; it is passed back with
     * every detected pattern so the presenter can tell a first draw from a confirming one.
     */
    private CreateStage uiStage = CreateStage.Introduction;
    private PasswordChecker patternStorage;         //密码管理
    private View pinLockContainer;                   // pin container
    /**
     * Besides the visible input, this value decides which branch resetCreateStage,
     * onFirstPatternDrawn, onPatternMismatch and onPatternConfirmed take.
     */
    private int changeModeState = 0;      //0 is pattern,1 is pin
    /**
     * The four cells joined into one string, rebuilt each time the last cell changes.
     */
    private String password;
    /**
     * Holds the first PIN entry for comparison with the second; resetCreateStage replaces it with
     * a new buffer, and its contents are what savePin stores.
     */
    private StringBuffer pinBuffer = new StringBuffer();
    /**
     * 0 while waiting for the first PIN entry, 1 while waiting for the confirming entry;
     * resetCreateStage sets it back to 0.
     */
    private int pinStage;
    private AppCompatTextView tipText;
    private ImageView stepIcon,stepOneIcon,stepTwoIcon,stepThreeIcon;
    private View stepColorContainer;
    private CreatePatternPresenter presenter;

    private View  stepSkipView;
    private View stepContainer;
    private View questionContainer;
    private View bottomStepContainer;

    private EditText answerEdit;
    private AppCompatButton confirmButton;

    private View presetSceneLayout;
    private AppCompatTextView presetText;
    private PopupWindow questionPopup;
    /**
     * Index into questionTexts of the chosen question; this index, not the text, is what gets
     * stored with the answer.
     */
    private int selectedQuestionIndex;
    private CharSequence[] questionTexts;

    /**
     * Launch mode from the "mode" extra: 0 runs first-time setup with the step bar and question
     * step, 1 hides the step bar and just finishes after saving; other values take neither branch.
     */
    private int mode;
    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // A missing extra yields 0, the first-time setup flow.
        mode =getIntent().getIntExtra("mode",0);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        pinLockContainer = findViewById(R.id.pin_lock_container);
        keyboard = findViewById(R.id.nk);

        pwdField1 = findViewById(R.id.et_pwd1);
        pwdField2= findViewById(R.id.et_pwd2);
        pwdField3 = findViewById(R.id.et_pwd3);
        pwdField4= findViewById(R.id.et_pwd4);

        // While still on the first PIN entry, any change to the first cell restores the normal
        // status bar colour and the step-one indicator, undoing the error look left by a mismatch.
        pwdField1.setOnMyTextChangedListener(new MyPasswordTextView.OnMyTextChangedListener() {
            @Override
            public void onTextChanged(String value) {
                if (pinStage == 0){
                    StatusBarHelper.setColor(SmartCreatePwdActivity.this, getResources().getColor(R.color.colorPrimaryDark), 0);
                    updateStepIndicator(1);
                }
            }
        });
        // A change to the last cell is treated as a finished four-digit entry.
        pwdField4.setOnMyTextChangedListener(new MyPasswordTextView.OnMyTextChangedListener() {
            @Override
            public void onTextChanged(String value) {
                // For example, cells holding 1, 2, 3 and 4 give "1234".
                password = pwdField1.getTextContent() + pwdField2.getTextContent() + pwdField3.getTextContent() + pwdField4.getTextContent();

                // The first completion stores the entry and moves to stage 1, and
                // onFirstPatternDrawn clears the cells for the repeat. The second completion is
                // compared with pinBuffer: a match saves it through onPatternConfirmed, a
                // difference goes to onPatternMismatch, which in PIN mode starts both entries
                // over.
                if (pinStage == 0) {
                    pinStage = 1;
                    pinBuffer.append(password);
                    onFirstPatternDrawn();
                } else if (pinStage == 1) {
                    if (password.equals(pinBuffer.toString())) {
                        onPatternConfirmed();
                    } else {
                        onPatternMismatch();
                    }
                }
            }
        });
        keyboard.setOnNumberClick(new NumericKeyboard.OnNumberClickListener() {
            @Override
            public void onNumberClick(int num) {
                // Keyboard codes: 10 removes the last filled digit, 11 empties all four cells, and
                // any other value is appended as its decimal text.
                if (num == 10) {
                    //delete
                    deleteLastDigit();
                } else if (num == 11) {
                    //reset
                    clearPinFields();
                } else {
                    appendDigit("" + num);
                }
            }
        });

        bottomStepContainer =findViewById(R.id.bottom_step_container);
        // Only mode 0 shows the bottom step bar; mode 1 hides it.
        if(mode ==0){
            bottomStepContainer.setVisibility(View.VISIBLE);
        }else if(mode==1){
            bottomStepContainer.setVisibility(View.GONE);
        }
        patternView = findViewById(R.id.lock_pattern_view);
        patternView.setGesturePatternItemSelectInside(R.drawable.al_gesture_pattern_inside_normal);//选择之后 点的内部
        patternView.setGesturePatternItemInside(R.drawable.al_gesture_pattern_self_normal);//没有选择 的点的内部
        patternView.setGesturePatternItemInsideWrong(R.drawable.al_gesture_pattern_inside_wrong);//错误的内部
        patternView.setGesturePatternSelected(R.drawable.al_gesture_pattern_self_selected);
        patternView.setGesturePatternSelectedWrong(R.drawable.al_gesture_pattern_selected_wrong);

        tipText = findViewById(R.id.lock_tip);
        stepIcon = findViewById(R.id.step_iv);

        stepOneIcon = findViewById(R.id.iv_step_one);
        stepTwoIcon = findViewById(R.id.iv_step_2);
        stepThreeIcon= findViewById(R.id.iv_step_3);

        stepColorContainer = findViewById(R.id.step_color_pwd_container);

        stepContainer = findViewById(R.id.step_container);
        questionContainer = findViewById(R.id.question_container);
        stepSkipView = findViewById(R.id.step_skip);

        // Wires up the question page, which stays hidden until onPatternConfirmed swaps
        // stepContainer for questionContainer in mode 0.
        initPresetQuestion();

        changeModeButton = findViewById(R.id.btn_change_mode);
        changeModeButton.setOnClickListener(this);


    }


    private void clearPinFields() {
        pwdField4.setTextContent("");
        pwdField3.setTextContent("");
        pwdField2.setTextContent("");
        pwdField1.setTextContent("");

    }

    /**
     * Only the rightmost filled cell is emptied: with "12" entered, cell 2 is cleared and cell 1
     * keeps its digit; with nothing entered it does nothing.
     */
    private void deleteLastDigit() {
        if (!TextUtils.isEmpty(pwdField4.getTextContent())) {
            pwdField4.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdField3.getTextContent())) {
            pwdField3.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdField2.getTextContent())) {
            pwdField2.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdField1.getTextContent())) {
            pwdField1.setTextContent("");
        }
    }

    /**
     * Puts the digit in the first empty cell, so with "12" entered a 3 lands in cell 3; once all
     * four are full, further digits are dropped.
     */
    private void appendDigit(String digit) {
        if (TextUtils.isEmpty(pwdField1.getTextContent())) {
            pwdField1.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdField2.getTextContent())) {
            pwdField2.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdField3.getTextContent())) {
            pwdField3.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdField4.getTextContent())) {
            pwdField4.setTextContent(digit);
        }
    }


    /**
     * First pattern accepted by the presenter (set through setChosenPattern); it is handed back on
     * each detection for comparison and is what savePattern stores on confirmation.
     */
    protected List<LockPatternView.Cell> chosenPattern = null;   // 被选择的 pattern cell

    @Override
    protected void initViews() {
        // The presenter must exist before the pattern listener below forwards anything to it.
        presenter = new CreatePatternPresenter(this, this);           //    |review the pattern by one step one step
        initPatternView();
    }

    private void initPatternView() {
        patternStorage = new PasswordChecker(this);
        patternInputHandler = new PatternController(patternView);
        // PatternController reports finished and cleared patterns; each is forwarded to the
        // presenter, together with the current chosen pattern and stage for a finished one.
        patternInputHandler.setListener(new PatternController.PatternListener() {
            @Override
            public void onPatternSelected(List<LockPatternView.Cell> pattern) {     //call by PatternController
                presenter.handlePatternDetected(pattern, chosenPattern, uiStage);
            }

            @Override
            public void onPatternCompleted() {
                presenter.handlePatternCleared();
            }
        });
        patternView.setOnPatternListener(patternInputHandler);
        patternView.setTactileFeedbackEnabled(true);                //Set whether the view will use tactile feedback.
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Mode 0 hides the toolbar entirely, while mode 1 keeps it and sets its title.
        if (toolbar!=null){
            if(mode ==0){
                toolbar.setVisibility(View.GONE);
            }else   if(mode==1){
                getSupportActionBar().setTitle(R.string.ln);
            }
        }
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.al_activity_create_pwd;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_change_mode) {
            if (changeModeState == 0) {
                // The state is flipped before resetCreateStage, so the reset targets the newly
                // selected mode and the new mode always starts from its first step.
                changeModeState = 1;
                // pattern  to pin
                resetCreateStage();
                StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDark), 0);
                updateStepIndicator(1);
                tipText.setText(R.string.np);
                changeModeButton.setImageResource(R.drawable.btn_pattern);
                patternView.setVisibility(View.GONE);
                pinLockContainer.setVisibility(View.VISIBLE);
            } else {
                // Same order as above: flip first, then reset the pattern stage back to
                // Introduction.
                changeModeState = 0;
                // pin to pattern
                resetCreateStage();
                StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDark), 0);
                updateStepIndicator(1);
                tipText.setText(R.string.applock_create_a_securite_gesture);
                changeModeButton.setImageResource(R.drawable.btn_pincode);
                patternView.setVisibility(View.VISIBLE);
                pinLockContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * In pattern mode the presenter returns to Introduction. In PIN mode the cells are cleared,
     * the first entry is dropped and pinStage goes back to 0.
     */
    private void resetCreateStage() {
        if (changeModeState == 0) {//pattern
            presenter.updateStage(CreateStage.Introduction);
            tipText.setText(getString(R.string.applock_lock_recording_intro_header));
        } else {
            pinStage = 0;
            tipText.setText(getString(R.string.np));
            clearPinFields();
            password = null;
            pinBuffer = new StringBuffer();
        }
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

    /**
     * The analytics event fires only when the stage is already FirstChoiceValid at the moment the
     * tip is shown.
     */
    @Override
    public void showTipRes(int strId) {
        tipText.setText(strId);
        if (uiStage == CreateStage.FirstChoiceValid) {
            EventTracker.getInstance(this).logEvent("first_choice_valid");
        }
    }

    /**
     * Input is enabled only while the presenter reports a pattern in progress; the display mode is
     * applied in either case.
     */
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
     * Shows the error step, warning status colour, step two switched off and step one highlighted
     * again. The wrong pattern stays visible for 200 ms before clearPatternTask wipes it, and
     * removing any earlier pending run first keeps rapid errors from stacking several clears.
     */
    @Override
    public void onPatternTooShort() {
        updateStepIndicator(3);
        StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDarkWarning), 0);
        stepTwoIcon.setImageResource(R.drawable.ic_step_2_off);
        stepTwoIcon.setBackground(null);

        stepOneIcon.setBackgroundResource(R.drawable.ic_cricle);
        stepOneIcon.setImageResource(R.drawable.ic_step_1_on);

        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 200);
        EventTracker.getInstance(this).logCategoryEvent("create_password", "choice_too_short");
    }

    /**
     * One shared instance, so removeCallbacks can cancel a pending clear before a new one is
     * posted.
     */
    private Runnable clearPatternTask = new Runnable() {

        @Override

        public void run() {
            patternView.clearPattern();

        }

    };

    /**
     * Steps 1 and 2 use the normal background and step 3 the error background; any other value
     * changes nothing.
     */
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

    /**
     * Called by the presenter in pattern mode and by the last-cell listener in PIN mode. Either
     * way it marks step one done and highlights step two. In PIN mode it also empties the cells
     * for the confirming entry.
     */
    @Override
    public void onFirstPatternDrawn() {
        EventTracker.getInstance(this).logEvent("draw_first_gesture");
        updateStepIndicator(2);

        stepOneIcon.setImageResource(R.drawable.ic_step_ok);
        stepOneIcon.setBackground(null);

        stepTwoIcon.setBackgroundResource(R.drawable.ic_cricle);
        stepTwoIcon.setImageResource(R.drawable.ic_step_2_on);


        if (changeModeState == 1) {
            clearPinFields();
            tipText.setText(R.string.nr);
        }
    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }

    /**
     * Shows the same error look as a too-short pattern; the delayed pattern clear is posted even
     * in PIN mode.
     */
    @Override
    public void onPatternMismatch() {
        updateStepIndicator(3);
        StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDarkWarning), 0);

        stepTwoIcon.setImageResource(R.drawable.ic_step_2_off);
        stepTwoIcon.setBackground(null);

        stepOneIcon.setBackgroundResource(R.drawable.ic_cricle);
        stepOneIcon.setImageResource(R.drawable.ic_step_1_on);

        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 200);
        EventTracker.getInstance(this).logCategoryEvent("create_password", "pwd_confirm_wrong");

        // Only PIN mode resets its own stage here, so both PIN entries must be made again; in
        // pattern mode the presenter handles the stage change.
        if (changeModeState == 1) {
            resetCreateStage();
        }
    }

    /**
     * finish() removes this screen, so Back from the main screen does not return to setup.
     */
    private void openMainScreen() {
        Intent intent = new Intent(this, SmartAppLockMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Hides the mode toggle so the saved choice cannot be switched afterwards. It then records the
     * lock mode (0 pattern, 1 PIN) in "pref_lock_mode" and stores the secret through
     * PasswordChecker.
     */
    @Override
    public void onPatternConfirmed() {
        changeModeButton.setVisibility(View.GONE);
        if (changeModeState == 0) {//pattern
            PrefsHelper.getInstance().putInt("pref_lock_mode", 0);
            patternStorage.savePattern(chosenPattern);
            clearPattern();
        } else {                                            // pin
            PrefsHelper.getInstance().putInt("pref_lock_mode", 1);
            patternStorage.savePin(pinBuffer.toString());
            clearPinFields();
        }

        // Mode 0 moves on to the optional question step, with a skip link; mode 1 shows a toast,
        // returns RESULT_OK and closes.
        if (mode == 0) {
            stepSkipView.setVisibility(View.VISIBLE);
            stepSkipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "is_lock" is written after openMainScreen; finish() does not end this
                    // method, so the flag is still saved.
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("skip_security_question ");
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logCategoryEvent("finish_step3", "skip_security_question");
                    openMainScreen();
                    PrefsHelper.getInstance().putBoolean("is_lock", true);
                }
            });
            stepIcon.setImageResource(R.drawable.bg_security_question);
            stepTwoIcon.setImageResource(R.drawable.ic_step_ok);
            stepTwoIcon.setBackground(null);
            stepThreeIcon.setBackgroundResource(R.drawable.ic_cricle);
            stepThreeIcon.setImageResource(R.drawable.ic_step_q_on);
            stepContainer.setVisibility(View.GONE);
            questionContainer.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            EventTracker.getInstance(SmartLockApplication.getAppContext())
                    .logEvent("finish_reset_password");
            Toast.makeText(this, R.string.bt, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
        // These events are logged in both modes, including after finish() in mode 1, since
        // finish() returns normally.
        EventTracker.getInstance(this).logEvent("pwd_confirm_ok");
        EventTracker.getInstance(this).logEvent("draw_second_gesture");
    }

    /**
     * Restores the normal status colour and tip, then shows step 2 while confirming and step 1
     * otherwise.
     */
    @Override
    public void showReleaseHint() {
        StatusBarHelper.setColor(this, getResources().getColor(R.color.colorPrimaryDark), 0);
        tipText.setText(getString(R.string.applock_release_finger));
        if (uiStage == CreateStage.NeedToConfirm) {
            updateStepIndicator(2);
        } else {
            updateStepIndicator(1);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release whatever it holds once the activity is gone.
        presenter.destroy();
    }


    /**
     * Binds the question row, the answer box and the confirm button, then preselects the first
     * question.
     */
    private void initPresetQuestion() {
        // hide the question
        findViewById(R.id.question).setVisibility(View.GONE);
        presetSceneLayout = findViewById(R.id.presetSceneRLayout);
        presetText = (AppCompatTextView) findViewById(R.id.presetTv);
        presetSceneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestionPopup();
            }
        });
        confirmButton = (AppCompatButton) findViewById(R.id.btn_confirm);
        answerEdit = (EditText) findViewById(R.id.answer_edit);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the question text and the answer must be non-empty. Then the question
                // index, the answer text and a flag saying an answer is set are stored, and the
                // main screen opens; otherwise a toast shows.
                if (!TextUtils.isEmpty(presetText.getText()) && !TextUtils.isEmpty(answerEdit.getText())) {
                    String answer = answerEdit.getText().toString();
                    PrefsHelper.getInstance().putInt("key_security_question_index", selectedQuestionIndex);
                    PrefsHelper.getInstance().putString("key_security_question_answer", answer);
                    PrefsHelper.getInstance().putBoolean("key_security_question_answer_set", true);
                    EventTracker.getInstance(SmartLockApplication.getAppContext())
                            .logCategoryEvent("finish_step3", "answer_security_question");
                    openMainScreen();
                    PrefsHelper.getInstance().putBoolean("is_lock", true);
                } else {
                    Toast.makeText(SmartCreatePwdActivity.this, "Illegal input", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setDefaultQuestion();
    }

    /**
     * Starts from the first entry of the question array, so index 0 is stored if the user never
     * opens the popup.
     */
    private void setDefaultQuestion() {
        selectedQuestionIndex = 0;
        questionTexts = getResources().getTextArray(R.array.al_set_security_question_array);
        presetText.setText(questionTexts[selectedQuestionIndex]);
    }

    /**
     * A new focusable popup is built on each tap, as wide as the question row and shown just below
     * it, listing every entry of questionTexts.
     */
    private void showQuestionPopup() {
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_recycleview, null);

        questionPopup = new PopupWindow(contentView, presetSceneLayout.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        questionPopup.setTouchable(true);
        questionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_popup_view));
        questionPopup.showAsDropDown(presetSceneLayout);
        questionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


        RecyclerView rvChoose = (RecyclerView) contentView.findViewById(R.id.rv_choose_pop);
        rvChoose.setLayoutManager(new LinearLayoutManager(this));
        SecurityQuestionRecyclerViewAdapter adapter = new SecurityQuestionRecyclerViewAdapter(Arrays.asList(questionTexts));
        adapter.setOnItemClickListener(new SecurityQuestionRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes questionTexts directly, because the adapter is built from that same
                // array in the same order.
                selectedQuestionIndex = pos;
                presetText.setText(questionTexts[pos]);
                questionPopup.dismiss();
            }
        });
        rvChoose.setAdapter(adapter);
    }

}
