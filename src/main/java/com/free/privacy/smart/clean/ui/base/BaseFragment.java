/*
 * Fragment base that keeps the ButterKnife Unbinder passed to setUnbinder and unbinds the views in
 * onDestroy, before the framework teardown; if no unbinder was set, nothing is unbound.
 */
package com.free.privacy.smart.clean.ui.base;

import android.support.v4.app.Fragment;

import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
