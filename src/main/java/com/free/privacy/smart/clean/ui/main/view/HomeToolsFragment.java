/*
 * Tools tab fragment that shows configured app lists in grid sections. onCreate creates a
 * MainPresenterImpl and attaches itself, onCreateView inflates the layout and looks up the section
 * views, and each onResume asks the presenter for the three lists plus memory use. The optimize
 * and recommended lists fill three-column grids or hide their section when empty. The security
 * section is always hidden, and the loading flag is ignored. View bindings are released in
 * onDestroyView and the presenter is detached in onDestroy.
 */
package com.free.privacy.smart.clean.ui.main.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.main.adapter.ConfiguredAppsAdapter;
import com.free.privacy.smart.clean.ui.main.contract.MainContract;
import com.free.privacy.smart.clean.ui.main.presenter.MainPresenterImpl;
import com.free.privacy.smart.clean.ui.main.function.Function;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;

import java.util.List;

public class HomeToolsFragment extends Fragment implements MainContract.MainView {


    /**
     * Set by the generated HomeToolsFragment_ViewBinding and cleared again when it is unbound.
     */
    @BindView(R.id.ads)
    LinearLayout mAdContainer;
    private RecyclerView recommendedRecycler;
    private LinearLayout recommendedSection;
    private ConfiguredAppsAdapter recommendedAdapter;
    private RecyclerView securityRecycler;
    private LinearLayout securitySection;
    private RecyclerView optimizeRecycler;
    private LinearLayout optimizeSection;
    private ConfiguredAppsAdapter optimizeAdapter;
    /**
     * Returned by ButterKnife.bind. Calling unbind clears mAdContainer and the back button's click
     * listener.
     */
    private Unbinder unbinder;
    private MainContract.MainPresenter presenter;

    public static HomeToolsFragment newInstance() {
        return new HomeToolsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment, before any view exists. Its callbacks use
        // the section fields, so they rely on bindViews having run.
        presenter = new MainPresenterImpl();
        presenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateView never ran.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_tools, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // ButterKnife sets mAdContainer and wires the back click. The other fields are looked up
        // directly below.
        unbinder = ButterKnife.bind(this, view);
        recommendedSection = view.findViewById(R.id.hs_recommended_features);
        recommendedRecycler = view.findViewById(R.id.hs_recycler_view);
        securityRecycler = view.findViewById(R.id.hs_recycler_view_security);
        securitySection = (LinearLayout) view.findViewById(R.id.hs_security_function);
        optimizeSection = (LinearLayout) view.findViewById(R.id.hs_optimize_function);
        optimizeRecycler = view.findViewById(R.id.hs_recycler_view_optimize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the lists are fetched again and the adapters rebuilt each time.
        // The security call finishes before the next line runs. The other three are posted and
        // finish after onResume returns.
        presenter.loadSecurityApps();
        presenter.loadOptimizeApps();
        presenter.loadRecommendedApps();
        presenter.loadMemoryUsage(getContext());
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void hideSecurityApps(List<Function> securityFeatureList) {
        // The incoming list is not consulted; the section is hidden whether or not the list has
        // entries.
        securitySection.setVisibility(View.GONE);
    }

    @Override
    public void showOptimizeApps(List<Function> optimizeFunctionList) {
        // A null or empty list hides the section. Because the repository returns an empty list on
        // a parse failure, no empty grid is left on screen.
        if (optimizeFunctionList != null && !optimizeFunctionList.isEmpty()) {
            optimizeSection.setVisibility(View.VISIBLE);
            // Each call creates a new adapter and a new three-column GridLayoutManager, replacing
            // the previous ones.
            optimizeAdapter = new ConfiguredAppsAdapter(getActivity(), optimizeFunctionList);
            optimizeRecycler.setAdapter(optimizeAdapter);
            optimizeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            optimizeSection.setVisibility(View.GONE);
        }
    }


    @Override
    public void showRecommendedApps(List<Function> recommendedFunctionList) {
        if (recommendedFunctionList != null && !recommendedFunctionList.isEmpty()) {
            recommendedSection.setVisibility(View.VISIBLE);
            recommendedAdapter = new ConfiguredAppsAdapter(getActivity(), recommendedFunctionList);
            recommendedRecycler.setAdapter(recommendedAdapter);
            recommendedRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            recommendedSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the change to visible calls onTabShown and logs the tab_tools_show event; becoming
        // hidden does nothing extra.
        if (isVisibleToUser) {
            onTabShown();

            PermissionGuideReporter.sendSimpleEvent(getContext(), "tab_tools_show");
        }
    }

    private void onTabShown() {

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Bound to the iv_back view by the generated binding and passed on to the host activity's
        // back handling.
        getActivity().onBackPressed();
    }
}
