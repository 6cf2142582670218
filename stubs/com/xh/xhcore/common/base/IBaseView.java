/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.base;

/** What a presenter may ask of its screen. */
public interface IBaseView {
    void showToast(String msg);

    void showProgress(String... flags);

    void hideProgress();
}
