/*
 * Inflates a layout chosen by the subclass and keeps its root view so findView can look up
 * children. It can also add an options menu. When getMenuRes returns -1 there is no menu. Any
 * other value turns on setHasOptionsMenu in onCreateView and is inflated in onCreateOptionsMenu.
 */
package com.free.privacy.smart.applock.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without setHasOptionsMenu the host never calls onCreateOptionsMenu for this fragment, so
        // the menu resource would be ignored.
        if (getMenuRes() != -1) setHasOptionsMenu(true);
        beforeInflate(inflater, container, savedInstanceState);
        // attachToRoot is false because the returned view is added to container by the fragment
        // manager, not here.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getMenuRes() != -1) {
            inflater.inflate(getMenuRes(), menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * rootView is set only in onCreateView. A call before that throws NullPointerException.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected void beforeInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }


    protected abstract void initView(View rootView);

    protected int getMenuRes() {
        return -1;
    }

}
