package com.free.privacy.smart.applock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.base.BaseActivity;

/**
 * First step of the disguise lock guide; both buttons finish it.
 */
public class DisguiseGuideStepOneActivity extends BaseActivity {

    @BindView(R.id.iv_cancel)
    AppCompatImageView ivCancel;
    @BindView(R.id.lottie_view)
    LottieAnimationView lottieView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_diguise_guide_one;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Views are bound here, before lottieView is used below.
        ButterKnife.bind(this);
        final LottieComposition composition = LottieCompositionFactory.fromAssetSync(this, "lottie/disguise_lock.json")
                .getValue();
        lottieView.setComposition(composition);
        // Integer.MAX_VALUE repeats keep the animation looping for as long as the screen is open.
        lottieView.setRepeatCount(Integer.MAX_VALUE);
        lottieView.playAnimation();
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void setupToolbar() {
    }

    /**
     * Close only finishes. Active starts step two before finishing, so step two takes this
     * screen's place.
     */
    @OnClick({R.id.iv_cancel, R.id.tv_active})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                EventTracker.getInstance(SmartLockApplication.getAppContext()).track("click_disguise_close");
                break;
            case R.id.tv_active:
                EventTracker.getInstance(SmartLockApplication.getAppContext()).track("click_disguise_active");
                final Intent intent = new Intent(this, DisguiseGuideStepTwoActivity.class);
                startActivity(intent);
                break;
        }
        finish();
    }
}
