/*
 * Shows a form that either saves a security question and answer or checks a typed answer against
 * the saved one, depending on the "mode" intent extra. In set mode, the user picks a question from
 * a popup list, and confirming stores the question index, the answer and a "set" flag in
 * PrefsHelper. In answer mode, the stored index selects the question shown, and a matching answer
 * opens SmartCreatePwdActivity and closes this screen. Views shared by both modes are looked up in
 * initCommonViews, which must run before either mode's setup.
 */
package com.free.privacy.smart.applock.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.adapter.SecurityQuestionRecyclerViewAdapter;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.logging.AppLog;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import java.util.Arrays;

public class SmartQuestionActivity extends BaseActivity {

    /**
     * MODE_SET is also the fallback when the intent carries no "mode" extra (see onCreate).
     */
    private static final int MODE_SET = 0;
    private static final int MODE_ANSWER = 1;

    private EditText answerEdit;

    private AppCompatButton btnConfirm;

    /**
     * Both launchers differ only in the "mode" extra they put on the intent.
     */
    public static void startSetMode(Context context) {
        Intent intent = new Intent(context, SmartQuestionActivity.class);
        intent.putExtra("mode", MODE_SET);
        context.startActivity(intent);
    }

    public static void startAnswerMode(Context context) {
        Intent intent = new Intent(context, SmartQuestionActivity.class);
        intent.putExtra("mode", MODE_ANSWER);
        context.startActivity(intent);
    }

    private static final String TAG = "SmartQuestionActivity";

    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before calling super.onCreate, so mode is already set if the base class runs
        // initData, initViews or setupToolbar from there.
        mode = getIntent().getIntExtra("mode", MODE_SET);
        AppLog.debug(TAG, "onCreate mode:" + mode);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must come first: both branches use presetSceneLayout, and set mode also needs presetTv,
        // questionArray and selectedIndex.
        initCommonViews();
        // In set mode the label starts with question 0, because initCommonViews has just reset
        // selectedIndex to 0.
        if (mode == MODE_SET) {
            initSetViews();
            //preset the first value
            presetTv.setText(questionArray[selectedIndex]);
        } else {
            initAnswerViews();
        }
    }

    private void initAnswerViews() {
        AppLog.debug(TAG, "initAnswerSecurityQuestionViews");
        final AppCompatTextView tipsView = (AppCompatTextView) findViewById(R.id.tips_label);
        tipsView.setText(R.string.y4);
        AppCompatTextView questionTv = (AppCompatTextView) findViewById(R.id.question);
        questionTv.setVisibility(View.VISIBLE);
        presetSceneLayout.setVisibility(View.GONE);
        // The index is a position in the same string array used when saving, so reordering that
        // array changes which question is shown; an index past its end would throw.
        final int questionIndex = PrefsHelper.getInstance().getInt("key_security_question_index", 0);
        String[] questionArray = getResources().getStringArray(R.array.al_set_security_question_array);
        String question = questionArray[questionIndex];
        questionTv.setText(question);

        answerEdit = (EditText) findViewById(R.id.answer_edit);
        btnConfirm = (AppCompatButton) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast; no comparison is made.
                if (TextUtils.isEmpty(answerEdit.getText())) {
                    Toast.makeText(SmartQuestionActivity.this, "Illegal input", Toast.LENGTH_SHORT).show();
                } else {
                    String inputAnswer = answerEdit.getText().toString();
                    // The comparison uses equals(), so it is exact and case-sensitive. If no
                    // answer was ever saved, the stored value is null and every attempt is
                    // rejected.
                    String answer = PrefsHelper.getInstance().getString("key_security_question_answer", null);

                    if (answer != null && answer.equals(inputAnswer)) {
                        Intent showSetPWD = new Intent(SmartQuestionActivity.this, SmartCreatePwdActivity.class);
                        // Passes "mode" 1 to the password screen and closes this one, so Back does
                        // not return to the question.
                        showSetPWD.putExtra("mode", 1);
                        startActivity(showSetPWD);
                        finish();
                    } else {
                        Toast.makeText(SmartQuestionActivity.this, R.string.yo, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initSetViews() {
        AppLog.debug(TAG, "initSetSecurityQuestionViews");
        //hide question text
        findViewById(R.id.question).setVisibility(View.GONE);
        //show pre set scene
        presetSceneLayout.setVisibility(View.VISIBLE);

        // Tapping the question row opens the dropdown list of questions.
        presetSceneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestionPopup();
            }
        });
        btnConfirm = (AppCompatButton) findViewById(R.id.btn_confirm);
        answerEdit = (EditText) findViewById(R.id.answer_edit);
        btnConfirm = (AppCompatButton) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the chosen question label and the answer must be non-empty before anything
                // is saved.
                if (TextUtils.isEmpty(presetTv.getText()) ||
                        TextUtils.isEmpty(answerEdit.getText())) {
                    Toast.makeText(SmartQuestionActivity.this, "Illegal input",
                            Toast.LENGTH_SHORT).show();
                } else {
                    String answer = answerEdit.getText().toString();
                    // The index is stored rather than the question text, so answer mode looks the
                    // question up again by position.
                    PrefsHelper.getInstance()
                            .putInt("key_security_question_index", selectedIndex);
                    PrefsHelper.getInstance()
                            .putString("key_security_question_answer", answer);
                    PrefsHelper.getInstance()
                            .putBoolean("key_security_question_answer_set", true);
                    Toast.makeText(SmartQuestionActivity.this, R.string.yj, Toast.LENGTH_SHORT).show();
                    EventTracker.getInstance(v.getContext()).track("forget_password", "security_question_ok");
                    finish();
                }
            }
        });
    }

    private View presetSceneLayout;
    private AppCompatTextView presetTv;
    private PopupWindow popupWindow;
    private CharSequence[] questionArray;
    /**
     * Index into questionArray of the question currently shown in presetTv. The popup updates it,
     * and confirming in set mode saves it.
     */
    private int selectedIndex;

    private void initCommonViews() {
        selectedIndex = 0;
        presetSceneLayout = findViewById(R.id.presetSceneRLayout);
        presetTv = (AppCompatTextView) findViewById(R.id.presetTv);
        // Loaded as CharSequence[] so it can feed the popup adapter via Arrays.asList and set
        // presetTv directly.
        questionArray = getResources().getTextArray(R.array.al_set_security_question_array);
    }

    private void showQuestionPopup() {
        View root = LayoutInflater.from(this).inflate(R.layout.pop_recycleview, null);
        // The popup is as wide as the question row and is created focusable (last argument true).
        // A new popup is built on every tap of the row.
        popupWindow = new PopupWindow(
                root, presetSceneLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_popup_view));
        popupWindow.showAsDropDown(presetSceneLayout);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        RecyclerView choose = (RecyclerView) root.findViewById(R.id.rv_choose_pop);
        choose.setLayoutManager(new LinearLayoutManager(this));

        SecurityQuestionRecyclerViewAdapter adapter = new SecurityQuestionRecyclerViewAdapter(Arrays.asList(questionArray));
        adapter.setOnItemClickListener(new SecurityQuestionRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A pick only updates the index and the label; this listener does not dismiss the
                // popup.
                selectedIndex = position;
                presetTv.setText(questionArray[position]);
            }
        });
        choose.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.applock_activity_forget_pwd;
    }

    @Override
    protected void initViews() {
        EventTracker.getInstance(this).track("forget_password", "forget_password mode = " + mode);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        if (getSupportActionBar() != null) {
            // The toolbar title depends on mode, which onCreate set before calling super.onCreate.
            getSupportActionBar().setTitle(
                    mode == MODE_SET ? R.string.yl :
                            R.string.applock_al_title_answer_security_question);
        }
    }

    @Override
    protected void bindEvents() {

    }
}
