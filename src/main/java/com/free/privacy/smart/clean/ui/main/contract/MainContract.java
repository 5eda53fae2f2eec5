/*
 * Defines the contract for the main tools screen. A presenter attached to a view asks an app-list
 * source for lists of Function entries and hands each list to the matching view callback. The view
 * also receives a loading flag derived from memory use.
 */
package com.free.privacy.smart.clean.ui.main.contract;

import android.content.Context;

import com.free.privacy.smart.clean.ui.base.BasePresenter;
import com.free.privacy.smart.clean.ui.base.BaseView;
import com.free.privacy.smart.clean.ui.main.function.Function;

import java.util.ArrayList;
import java.util.List;

public interface MainContract {
    interface MainView extends BaseView {
        void showOptimizeApps(List<Function> optimizeFunctionList);
        void showRecommendedApps(List<Function> recommendedFunctionList);
        void hideSecurityApps(List<Function> securityFeatureList);
        void setLoading(boolean isLoading);
    }

    interface MainPresenter extends BasePresenter<MainView>{
        void loadSecurityApps();
        void loadOptimizeApps();
        void loadRecommendedApps();
        void loadMemoryUsage(Context context);
    }

    /**
     * In the repository implementation, each getter builds a new list on every call and returns an
     * empty list rather than null when its configuration cannot be parsed.
     */
    interface AppListSource {
        ArrayList<Function> getSecurityApps();
        ArrayList<Function> getOptimizeApps();
        ArrayList<Function> getRecommendedApps();
    }
}
