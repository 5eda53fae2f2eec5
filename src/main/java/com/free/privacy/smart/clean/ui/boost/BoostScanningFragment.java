/*
 * Shows a running memory scan driven by a BoostPresenterImpl that is created and attached in
 * onCreate and destroyed in onDestroy. Found apps arrive through onAppFound and fill a
 * RecyclerView whose adapter is built on the first result. The presenter reports the selection
 * through onCandidatesChanged, which rewrites the freeable-size text and the boost button. When
 * the scan ends, the fragment either boosts at once or shows the button. Both paths cancel the
 * scan and pass the adapter's selected items to the presenter.
 */
package com.free.privacy.smart.clean.ui.boost;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;
import com.free.privacy.smart.clean.ui.boost.contract.BoostContract;
import com.free.privacy.smart.clean.ui.boost.presenter.BoostPresenterImpl;
import com.free.privacy.smart.clean.utils.DpUtils;
import com.free.privacy.smart.clean.utils.SizeFormatter;

import java.util.ArrayList;

public class BoostScanningFragment extends Fragment implements
        View.OnClickListener, BoostScanResultAdapter.ItemSelectionListener, BoostContract.BoostView {
    private RecyclerView recyclerView;
    private BoostScanResultAdapter scanResultAdapter;
    private int itemSpacing;
    private BoostContract.Presenter presenter;
    private AppCompatButton boostButton;
    private RelativeLayout scanningInfoContainer;
    private TextView appsCountView;
    private TextView memoryScanningView;
    /**
     * Read from the "is_boost_auto" argument; when true, the end of the scan starts the boost
     * without waiting for a button press.
     */
    private boolean autoBoost;

    public static BoostScanningFragment newInstance(boolean isBoostAuto) {
        BoostScanningFragment fragment = new BoostScanningFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_boost_auto", isBoostAuto);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter reports selection changes to this fragment only while it is resumed; onPause
        // detaches the listener again.
        if (scanResultAdapter != null) {
            scanResultAdapter.setItemSelectionListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanResultAdapter != null) {
            scanResultAdapter.setItemSelectionListener(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the bundle that newInstance sets, since the flag is read straight from the
        // arguments.
        autoBoost = getArguments().getBoolean("is_boost_auto");
        presenter = new BoostPresenterImpl();
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_boost_scanning, container, false);
        boostButton = rootView.findViewById(R.id.btn_boost);
        boostButton.setOnClickListener(this);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.item_space);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        setupRecyclerView();
        appsCountView = rootView.findViewById(R.id.apps_count);
        memoryScanningView = rootView.findViewById(R.id.memory_scanning);
        scanningInfoContainer = rootView.findViewById(R.id.scanning_info_container);
        appsCountView.setText(String.valueOf(0));
        // Seeding with zeros shows a zero freeable size and leaves the button disabled until a
        // selection is reported.
        onCandidatesChanged(0, 0, 0l);
        return rootView;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                int adapterSize = parent.getAdapter().getItemCount();
                // With an item spacing of 8 px, the first row gets 16 px above it and every other
                // row gets 8 px. The last row gets 16 px plus 60 dp below it, and every row gets
                // 16 px on each side.
                outRect.top = pos == 0 ? itemSpacing * 2 : itemSpacing;
                outRect.bottom =
                        pos == adapterSize - 1 ? itemSpacing * 2 + DpUtils.dpToPx(getContext(), 60.0F) : itemSpacing;
                outRect.left = outRect.right = itemSpacing * 2;
            }
        });
    }


    @Override
    public void onCandidatesChanged(int total, int selected, long selectedSize) {
        // The formatted size comes in two parts, a number and a unit. The view text is built as
        // number, unit, a line break, then the freeable label, each range with its own text
        // appearance. It returns early once the fragment has no context, as happens after
        // detaching.
        String[] parts = SizeFormatter.formatSizeParts(selectedSize);
        if (getContext() == null) {
            return;
        }
        TextAppearanceSpan numSpan = new TextAppearanceSpan(getContext(), R.style.MemSizeNumStyle);
        TextAppearanceSpan unitSpan = new TextAppearanceSpan(getContext(), R.style.MemSizeUnitStyle);
        TextAppearanceSpan postfixSpan =
                new TextAppearanceSpan(getContext(), R.style.MemSizePostFixStyle);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int pos = builder.length();
        builder.append(parts[0]);
        builder.setSpan(numSpan, pos, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        pos = builder.length();
        builder.append(parts[1] + "\n");
        builder.setSpan(unitSpan, pos, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        pos = builder.length();
        builder.append(getContext().getString(R.string.label_freeable));
        builder.setSpan(postfixSpan, pos, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (memoryScanningView != null) {
            memoryScanningView.setText(builder);
        }
        if (boostButton != null) {
            // Enabled only when at least one item is selected; the total count plays no part here.
            boostButton.setEnabled(selected != 0);
            boostButton.setText(getString(R.string.common_btn_text,
                    getString(R.string.card_action_mem), parts[0], parts[1]));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == boostButton) {
            startBoost();
        }
    }

    private void startBoost() {
        if (presenter != null) {
            // The scan is cancelled before the selection is handed to the presenter.
            presenter.cancelScan();
        }
        // With no adapter, no app was ever found, so no boost call is made.
        if (scanResultAdapter != null) {
            ArrayList<RunningAppInfo> boostedApps = scanResultAdapter.getSelectedItems();
            presenter.boost(boostedApps);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onAppFound(RunningAppInfo appInfo) {
        // The first result creates the adapter and attaches it to the list. Later results are
        // added to the existing adapter and the list scrolls back to position 0.
        if (scanResultAdapter == null) {
            ArrayList<RunningAppInfo> list = new ArrayList<>();
            list.add(appInfo);
            scanResultAdapter = new BoostScanResultAdapter(list, this);
            recyclerView.setAdapter(scanResultAdapter);
        } else {
            scanResultAdapter.addItem(appInfo);
            recyclerView.scrollToPosition(0);
        }
        appsCountView.setText(String.valueOf(scanResultAdapter.getItemCount()));
    }

    @Override
    public void onScanFinish() {
        // A detached fragment neither boosts nor shows the button; otherwise the boost starts if
        // the auto flag is set.
        if (getContext() != null && autoBoost) {
            startBoost();
        } else {
            if (getContext() != null && boostButton != null) {
                boostButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
