/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * MVP fragment: reads its arguments (getBundleData), inflates layoutId() into mRootView, creates and
 * attaches the presenter, then calls initView(). The presenter is detached with the view.
 */
public abstract class XhBaseFragment<V, T extends XhBasePresenter<V>> extends Fragment {
    protected View mRootView;
    protected T presenter;

    protected abstract int layoutId();

    protected abstract void initView();

    protected abstract void getBundleData();

    protected abstract T initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBundleData();
        mRootView = inflater.inflate(layoutId(), container, false);
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        initView();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public void showToast(String msg) {
    }

    public void showProgress(String... flags) {
    }

    public void hideProgress() {
    }
}
