/*
 * Runs the boost screen: a looping Lottie animation plays while the presenter kills the selected
 * apps, and the presenter reports back through the BoostView callbacks. newInstance packs the two
 * flags into arguments, and onCreate reads them and attaches the presenter. On the first layout
 * pass, onCreateView starts the animation and, unless catchNone is set, the kill. Progress updates
 * show the released size and showResultInfo shows killed and total process counts. onBoostComplete
 * stops the animation, posts a Spacer event, opens the result screen and finishes the host
 * activity.
 */
package com.free.privacy.smart.clean.ui.boost;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.boost.appscan.BoostContract2.BoostPresenter;
import com.free.privacy.smart.clean.ui.boost.appscan.BoostContract2.BoostView;
import com.free.privacy.smart.clean.ui.boost.presenter.BoostPresenterImpl2;
import com.free.privacy.smart.clean.ui.main.item.Spacer;
import com.free.privacy.smart.clean.utils.LogUtils;
import com.free.privacy.smart.clean.utils.PackageUtils;
import com.free.privacy.smart.clean.utils.SizeFormatter;

import org.greenrobot.eventbus.EventBus;

public class BoostFragment extends Fragment implements BoostView {

    private boolean isBoostAuto;
    /**
     * Set from the arguments in onCreate and also handed to the presenter's constructor.
     */
    private boolean catchNone = false;

    private TextView sizeText;
    private TextView infoText;
    private TextView sizeInfoText;


    private LottieAnimationView lottieView;
    private BoostPresenter presenter;

    /**
     * With catchNone true, no boost is started here and the result shows a process count instead
     * of a size.
     */
    public static BoostFragment newInstance(boolean isBoostAuto, boolean catchNone) {
        BoostFragment ret = new BoostFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_boost_auto", isBoostAuto);
        args.putBoolean("catch_none", catchNone);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes non-null arguments, so the fragment has to be created through newInstance.
        isBoostAuto = getArguments().getBoolean("is_boost_auto");
        catchNone = getArguments().getBoolean("catch_none");
        presenter = new BoostPresenterImpl2(catchNone);
        // Attached before the view exists; the view fields stay null until onCreateView, and the
        // callbacks check them before use.
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frg_boost, container, false);
        Settings2.getInstance().isBoostRecent();

        lottieView = (LottieAnimationView) view.findViewById(R.id.boost_anim_view);
        sizeText = (TextView) view.findViewById(R.id.tvSize);
        infoText = (TextView) view.findViewById(R.id.tvInfo);
        sizeInfoText = (TextView) view.findViewById(R.id.tvSizeInfo);
        // Waits for the first layout so the views have their size. The listener removes itself, so
        // animation and boost start only once.
        view.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= 16) {
                            view.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().
                                    removeGlobalOnLayoutListener(this);
                        }
                        // The animation starts before the kill and also runs in catchNone mode, so
                        // the boost time is marked in both cases.
                        startBoostAnimation();
                        if (!catchNone) {
                            startBoost();
                        }
                    }
                });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when onCreate never created a presenter.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void startBoost() {
        if (presenter != null) {
            presenter.killSelectedApps(getActivity());
        }
    }

    public void startBoostAnimation() {
        // The boost time is saved before the destroyed check, so it is recorded even when no
        // animation can be shown.
        Settings2.getInstance().markBoostTime();
        LogUtils.Logger.debug("BoostFragment","onBoostStart...");
        FragmentActivity activity = getActivity();
        if (PackageUtils.isActivityDestroyed(activity)) {
            return;
        }
        // Reads the animation JSON from assets synchronously on the calling thread, which is the
        // UI thread when called from the layout listener.
        final LottieComposition composition = LottieComposition.Factory.fromFileSync(activity, "lottie/boost.json");
        lottieView.setComposition(composition);
        lottieView.setImageAssetsFolder("lottie/images_boost");
        // A repeat count of -1 loops without end; only onBoostComplete stops it.
        lottieView.setRepeatCount(-1);
        lottieView.useHardwareAcceleration();
        lottieView.playAnimation();
    }

    @Override
    public void onBoostComplete() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        // Posted before finishBoost, so subscribers receive it before the host activity is
        // finished.
        EventBus.getDefault().post(new Spacer());
        finishBoost();
    }

    @Override
    public void updateSizeProgress(final int killedProcCount, final int releaseSize) {
        // Updates are dropped in catchNone mode, once the activity is gone or finishing, before
        // the views exist, and for a negative size.
        if (!catchNone && getActivity() != null && !getActivity().isFinishing() && sizeText != null) {
            if (releaseSize < 0) {
                return;
            }

            // Posted to the UI thread, so the presenter may call this from a worker thread.
            getActivity().runOnUiThread(() -> {
                // Multiplied by 1024L in long arithmetic so a large releaseSize cannot overflow
                // int; 2048 becomes 2097152. Part 0 goes to sizeText and part 1 goes to
                // sizeInfoText.
                String[] sizeparts = SizeFormatter.formatSizeParts(releaseSize * 1024L);
                sizeText.setVisibility(View.VISIBLE);
                sizeInfoText.setVisibility(View.VISIBLE);
                sizeText.setText(sizeparts[0]);
                sizeInfoText.setText(sizeparts[1]);
            });
        }
        }

        @Override
        public void showResultInfo ( final int killedProcCount, final int totalCount){
            // Any exception is swallowed, so a failure only leaves the result text unshown.
            try {
                FragmentActivity activity = getActivity();
                if (PackageUtils.isActivityDestroyed(activity)) {
                    return;
                }
                // A totalCount of zero or less leaves the views unchanged.
                if (infoText == null || totalCount <= 0) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(activity.getString(R.string.str_boost_result_info, killedProcCount, totalCount));
                    // In catchNone mode no size was reported, so sizeText shows the killed count
                    // instead; for example, 3 killed of 12 shows "3", with the result label in
                    // sizeInfoText.
                    if (catchNone) {
                        sizeText.setVisibility(View.VISIBLE);
                        sizeInfoText.setVisibility(View.VISIBLE);
                        sizeText.setText(String.valueOf(killedProcCount));
                        sizeInfoText.setText(activity.getString(R.string.str_boost_result_label));
                    }
                });
            } catch (Exception e) {
            }
        }


        private void finishBoost () {
            // Opens the result screen, passing isBoostAuto, before finishing the host activity.
            presenter.openResult(getActivity(), isBoostAuto);
            getActivity().finish();
        }

    }
