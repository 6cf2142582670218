/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.base;

/** Marker for presenter contracts. */
public interface IBasePresenter {
}
