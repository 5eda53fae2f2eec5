/*
 * Screen shown while junk is being scanned, with a running size readout and a list with one
 * progress row per junk type. The presenter is created and attached in onCreate, and onCreateView
 * binds the views and builds the adapter. onStart starts the presenter, and onDestroy stops and
 * detaches it. Presenter callbacks update the adapter rows and the size text, and the final total
 * goes to the hosting JunkCleanActivity.
 */
package com.free.privacy.smart.clean.ui.junkclean.junkscan;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.ui.base.BaseFragment;
import com.free.privacy.smart.clean.ui.junkclean.JunkCleanActivity;
import com.free.privacy.smart.clean.utils.DpUtils;
import com.free.privacy.smart.clean.utils.LogUtils;
import com.free.privacy.smart.clean.utils.PackageUtils;
import com.free.privacy.smart.clean.utils.SizeFormatter;

public class JunkScanFragment extends BaseFragment implements JunkScanContract.View2 {
    public static final String TAG = JunkScanFragment.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.junk_size)
    TextView mJunkSizeTextView;
    @BindView(R.id.junk_size_unit)
    TextView mJunkSizeUnitTextView;
    private JunkScanContract.Presenter presenter;
    private JunkScanAdapter adapter;

    public static JunkScanFragment newInstance() {
        return new JunkScanFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given the activity as its context and attached before any view exists.
        // Its callbacks reach the adapter, which is only created in onCreateView, so start() must
        // wait until onStart.
        presenter = new JunkScanPresenter(getActivity());
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgm_junk_scan, container, false);
        initViews(view);
        return view;
    }

    /**
     * onStart can run again each time the fragment becomes visible. The presenter asks
     * CacheManager whether a scan is already complete, and in that case only re-registers instead
     * of rescanning.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        // stop() runs before detachView() so that pending loads are disposed and CacheManager is
        // set idle while the view reference still exists. The view is dropped afterwards.
        if (presenter != null) {
            presenter.stop();
            presenter.detachView();
        }
        super.onDestroy();
    }

    private void initViews(View view) {
        // The Unbinder is handed to the base fragment, which is where the bound fields are
        // released.
        setUnbinder(ButterKnife.bind(this, view));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets are raw pixel values: 4 on the left, right and outer edges, and 2
                // between rows. With 6 rows, position 0 gets top 4, positions 1 to 5 get top 2,
                // and position 5 gets bottom 4 plus DpUtils.dpToPx(getContext(), 60f). That extra
                // space lets the last row scroll clear of whatever sits at the bottom of the
                // screen.
                int position = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                outRect.top = position == 0 ? 4 : 2;
                // extra bottom space below the last item
                outRect.bottom = position == (itemCount - 1) ? 4 + DpUtils.dpToPx(getContext(), 60f) : 2;
                outRect.right = 4;
                outRect.left = 4;
            }
        });
        adapter = new JunkScanAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemScanned(JunkType type) {
        adapter.markScanFinished(type);
    }

    @Override
    public void onScanComplete(long totalSize) {
        // The cast assumes the fragment is hosted by JunkCleanActivity, and any other host throws
        // a ClassCastException. The total is forwarded only when PackageUtils.isActivityDestroyed
        // reports the activity as still alive.
        JunkCleanActivity activity = (JunkCleanActivity) getActivity();
        if (!PackageUtils.isActivityDestroyed(activity)) {
            activity.onJunkSizeCalculated(totalSize);
        }
    }

    @Override
    public void showTotalSize(long totalSize) {
        LogUtils.Logger.debug(TAG, "onEvent --> total size:" + totalSize);
        // The formatter returns the size split in two. The first element goes to the number view
        // and the second to the unit view.
        String[] sizeParts = SizeFormatter.formatSizeParts(totalSize);
        mJunkSizeTextView.setText(sizeParts[0]);
        mJunkSizeUnitTextView.setText(sizeParts[1]);
    }
}
