/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * MVP screen: inflates getLayoutResId() (0 means no layout), creates the presenter from
 * initPresenter(), attaches this screen to it, then calls initView(). The presenter is detached on
 * destroy.
 */
public abstract class XhBaseActivity<V, T extends XhBasePresenter<V>> extends AppCompatActivity implements IBaseView {
    protected T presenter;

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract T initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E generateFindViewById(int id) {
        return (E) findViewById(id);
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void showProgress(String... flags) {
    }

    @Override
    public void hideProgress() {
    }
}
