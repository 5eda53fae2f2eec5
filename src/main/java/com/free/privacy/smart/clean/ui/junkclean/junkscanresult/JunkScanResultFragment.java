/*
 * Hosts the scan-result screen. It builds the adapter from the presenter's groups, sends every
 * selection change to the presenter, and renders the size strings the presenter sends back.
 * Cleaning runs from the button to presenter.cleanJunk, which calls hideCleanButton and
 * showCleaning; a 3-second timer then calls finishCleaning, and the presenter answers with
 * showCleanedSize, which makes the activity open the result screen. In auto mode the first
 * showCleanButton call starts cleaning with no tap. EventBus receives a Footer when the view is
 * created and a Spacer when cleaning starts.
 */
package com.free.privacy.smart.clean.ui.junkclean.junkscanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.base.BaseFragment;
import com.free.privacy.smart.clean.ui.junkclean.JunkCleanActivity;
import com.free.privacy.smart.clean.ui.main.item.Footer;
import com.free.privacy.smart.clean.ui.main.item.Spacer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

public class JunkScanResultFragment extends BaseFragment implements JunkScanResultAdapter.SelectionListener,
        JunkScanResultContract.View2 {

    @BindView(R.id.header_junk_size)
    TextView mJunkSizeTextView;
    @BindView(R.id.header_junk_size_unit)
    TextView mJunkSizeUnitTextView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.do_junk_clean)
    TextView mJunkCleanBtn;
    @BindView(R.id.header_info_container)
    RelativeLayout mHeaderContainer;
    @BindView(R.id.clean_anim)
    LottieAnimationView mCleanAnim;

    private JunkScanResultAdapter adapter;
    private JunkScanResultContract.Presenter presenter;
    /**
     * Read from the arguments in onCreate; when true, showCleanButton starts cleaning instead of
     * enabling the button.
     */
    private boolean boostAuto = false;

    public static final String TAG = JunkScanResultFragment.class.getSimpleName();

    /**
     * Held so that onDestroy can cancel a pending finishCleaning call when the fragment goes away
     * within the 3 seconds.
     */
    private Disposable timer;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }

    };

    /**
     * The fragment must be created here: onCreate reads "is_boost_auto" from getArguments()
     * without a null check.
     */
    public static JunkScanResultFragment newInstance(boolean isBoostAuto) {
        JunkScanResultFragment fragment = new JunkScanResultFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_boost_auto", isBoostAuto);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boostAuto = getArguments().getBoolean("is_boost_auto");
        // Created in onCreate, before onCreateView, because initViews needs
        // presenter.getJunkItems(); the presenter builds its groups in its constructor.
        presenter = new JunkScanResultPresenter(getActivity());
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fgm_junk_scan_result, container, false);
        EventBus.getDefault().post(new Footer());
        JunkCleanActivity activity = (JunkCleanActivity) getActivity();
        if (activity != null) {
            // Red theme while junk is listed; showCleaning switches the activity back to the
            // primary color.
            activity.setThemeColor(getResources().getColor(R.color.color_red_warning));
        }
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.dispose();
        }
        super.onDestroy();
    }

    private void initViews(View rootView) {
        // Views must be bound before the RecyclerView and animation fields are used below; the
        // unbinder is handed to the base class.
        Unbinder unbinder = ButterKnife.bind(this, rootView);
        setUnbinder(unbinder);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new JunkScanResultAdapter(presenter.getJunkItems());
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);

        initLottieAnimation();

        // One manual call fills the header and button with the initial totals; in auto mode this
        // call already starts cleaning.
        onSelectionChanged();
    }

    private void initLottieAnimation() {
        // Loads the animation from assets synchronously and sets it to loop with no end; it is
        // only made visible and played in showCleaning.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(getActivity(),
                "lottie/junk_clean.json");
        mCleanAnim.setComposition(composition);
        mCleanAnim.setRepeatCount(ValueAnimator.INFINITE);
        mCleanAnim.useHardwareAcceleration();
        mCleanAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
    }

    @OnClick(R.id.do_junk_clean)
    public void onCleanClick(View view) {
        startClean();
    }

    private void startClean() {
        // Shared by the button and the auto path; the presenter hides the button and calls
        // showCleaning before the Spacer event is posted.
        presenter.cleanJunk();
        EventBus.getDefault().post(new Spacer());
    }

    @Override
    public void onSelectionChanged() {
        presenter.updateJunkSize();
    }

    @Override
    public void showCleanButton(boolean enable, String[] sizeStringArray) {
        if (sizeStringArray != null) {
            // Appends number and unit to the label, so the parts "12.5" and "MB" give the
            // clean_junk text followed by " 12.5MB".
            mJunkCleanBtn.setText(getString(R.string.clean_junk) + " " + sizeStringArray[0] + sizeStringArray[1]);
        }
        // The context check skips auto cleaning once the fragment is detached. In auto mode the
        // button's enabled state is left as it was.
        if (getContext() != null  && boostAuto) {
            startClean();
        } else {
            mJunkCleanBtn.setEnabled(enable);
        }
    }

    @Override
    public void showJunkSize(String[] sizeStringArray) {
        if (sizeStringArray != null) {
            mJunkSizeTextView.setText(sizeStringArray[0]);
            mJunkSizeUnitTextView.setText(sizeStringArray[1]);
        }
    }

    @Override
    public void hideCleanButton() {
        mJunkCleanBtn.setVisibility(View.GONE);
    }

    @Override
    public void showCleaning(long cleanedSize) {
        // Hides the list, header and button and shows only the looping animation while cleaning
        // runs.
        mJunkCleanBtn.setVisibility(View.GONE);
        mHeaderContainer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mCleanAnim.setVisibility(View.VISIBLE);
        JunkCleanActivity activity = (JunkCleanActivity) getActivity();
        if (activity != null) {
            activity.setThemeColor(getResources().getColor(R.color.colorPrimary));
        }
        mCleanAnim.playAnimation();

        // After 3 seconds on the main thread, finishCleaning releases the presenter's latch; the
        // presenter also stops waiting after 3 seconds, so the result comes about 3 seconds after
        // cleaning starts, or once cleanAll returns if that takes longer.
        timer = Observable
                .timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) tick -> {
            presenter.finishCleaning();
        });
    }

    @Override
    public void showCleanedSize(String[] sizeStringArray) {
        // Needs both parts of the size; the activity then opens the result screen with the joined
        // string.
        if (getActivity() != null && sizeStringArray != null && sizeStringArray.length >= 2) {
            JunkCleanActivity activity = (JunkCleanActivity) getActivity();
            activity.openCleanResult(sizeStringArray[0] + sizeStringArray[1]);
        }

    }
}
