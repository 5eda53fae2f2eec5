/*
 * Connects each view field of DisguiseGuideStepTwoActivity to the view with the matching id in the
 * layout, and wires the back icon to the activity's onViewClicked. The constructor does all
 * lookups at once, so a layout without any of these ids fails when binding rather than later.
 * unbind reverses the work: it clears every field it set and removes the one click listener it
 * added. After that the binding cannot be used again. The activity is expected to bind after its
 * content view is set and to unbind when it is destroyed.
 */
package com.free.privacy.smart.applock.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.view.DisguisedGuideTwoStepView;
import com.free.privacy.smart.applock.view.SlideBarView;

/**
 * Binds DisguiseGuideStepTwoActivity's views and sends the back icon's click to onViewClicked.
 */
public class DisguiseGuideStepTwoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set to null by unbind, which is also how a second unbind is detected.
   */
  private DisguiseGuideStepTwoActivity target;

  /**
   * The back icon view is kept so unbind can remove its click listener after the activity's field
   * has been cleared.
   */
  private View viewIvBack;

  /**
   * Binds against the window's decor view, so every id is searched in the whole window;
   * setContentView must already have run.
   */
  @UiThread
  public DisguiseGuideStepTwoActivity_ViewBinding(DisguiseGuideStepTwoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisguiseGuideStepTwoActivity_ViewBinding(final DisguiseGuideStepTwoActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws with this description when the id is absent, naming
    // the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    viewIvBack = view;
    // The anonymous listener captures the activity; a debouncing listener drops a second tap that
    // arrives before the first has been handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The remaining lookups also check the view's type against the field's declared class and
    // throw on a mismatch.
    target.disguisedGuideTwoStepView = Utils.findRequiredViewAsType(source, R.id.disguise_step_view, "field 'disguisedGuideTwoStepView'", DisguisedGuideTwoStepView.class);
    target.fakeCrashContainer = Utils.findRequiredViewAsType(source, R.id.fake_crash_container, "field 'fakeCrashContainer'", RelativeLayout.class);
    target.ivHand = Utils.findRequiredViewAsType(source, R.id.iv_hand, "field 'ivHand'", AppCompatImageView.class);
    target.ivSlideLine = Utils.findRequiredViewAsType(source, R.id.iv_slide_line, "field 'ivSlideLine'", ImageView.class);
    target.ivStepOne = Utils.findRequiredViewAsType(source, R.id.iv_step_one, "field 'ivStepOne'", AppCompatImageView.class);
    target.ivStepThree = Utils.findRequiredViewAsType(source, R.id.iv_step_three, "field 'ivStepThree'", AppCompatImageView.class);
    target.ivStepTwo = Utils.findRequiredViewAsType(source, R.id.iv_step_two, "field 'ivStepTwo'", AppCompatImageView.class);
    target.lottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'lottieView'", LottieAnimationView.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", PercentRelativeLayout.class);
    target.slideBar = Utils.findRequiredViewAsType(source, R.id.slide_bar, "field 'slideBar'", SlideBarView.class);
    target.stepOneContainer = Utils.findRequiredViewAsType(source, R.id.step_one_container, "field 'stepOneContainer'", RelativeLayout.class);
    target.stepThreeContainer = Utils.findRequiredViewAsType(source, R.id.step_three_container, "field 'stepThreeContainer'", RelativeLayout.class);
    target.stepTwoContainer = Utils.findRequiredViewAsType(source, R.id.step_two_container, "field 'stepTwoContainer'", RelativeLayout.class);
    target.tvFakeCrash = Utils.findRequiredViewAsType(source, R.id.tv_fake_crash, "field 'tvFakeCrash'", TextView.class);
    target.tvFakeCrashBtn = Utils.findRequiredViewAsType(source, R.id.tv_fake_crash_btn, "field 'tvFakeCrashBtn'", TextView.class);
    target.tvOopsFail = Utils.findRequiredViewAsType(source, R.id.tv_oops_fail, "field 'tvOopsFail'", TextView.class);
    target.tvStepOne = Utils.findRequiredViewAsType(source, R.id.tv_step_one, "field 'tvStepOne'", TextView.class);
    target.tvStepOneNext = Utils.findRequiredViewAsType(source, R.id.tv_step_one_next, "field 'tvStepOneNext'", TextView.class);
    target.tvStepThree = Utils.findRequiredViewAsType(source, R.id.tv_step_three, "field 'tvStepThree'", TextView.class);
    target.tvStepTwo = Utils.findRequiredViewAsType(source, R.id.tv_step_two, "field 'tvStepTwo'", TextView.class);
    target.tvStepTwoNext = Utils.findRequiredViewAsType(source, R.id.tv_step_two_next, "field 'tvStepTwoNext'", TextView.class);
    target.tvUnlockSuccess = Utils.findRequiredViewAsType(source, R.id.tv_unlock_success, "field 'tvUnlockSuccess'", TextView.class);
  }

  /**
   * Can run only once: the target is read and cleared before any field is touched, so a second
   * call reaches the exception.
   */
  @Override
  @CallSuper
  public void unbind() {
    DisguiseGuideStepTwoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.disguisedGuideTwoStepView = null;
    target.fakeCrashContainer = null;
    target.ivHand = null;
    target.ivSlideLine = null;
    target.ivStepOne = null;
    target.ivStepThree = null;
    target.ivStepTwo = null;
    target.lottieView = null;
    target.rootContainer = null;
    target.slideBar = null;
    target.stepOneContainer = null;
    target.stepThreeContainer = null;
    target.stepTwoContainer = null;
    target.tvFakeCrash = null;
    target.tvFakeCrashBtn = null;
    target.tvOopsFail = null;
    target.tvStepOne = null;
    target.tvStepOneNext = null;
    target.tvStepThree = null;
    target.tvStepTwo = null;
    target.tvStepTwoNext = null;
    target.tvUnlockSuccess = null;

    // Removing the listener drops the last reference from the view to the activity that this
    // binding created.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
