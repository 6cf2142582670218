/*
 * Each execute runs call() once on an Rx io thread and delivers its value to onResult on the main
 * thread. An exception, or a null from call() (which RxJava 2 will not emit), reaches onResult as
 * null.
 */
package com.xh.common.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * call() 在 io 线程执行，onResult() 在主线程收到结果
 */
public abstract class AbstractRxAsyncTask<T> {

    protected abstract T call();

    protected abstract void onResult(T result);

    public void execute() {
        Observable.fromCallable(this::call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResult, throwable -> onResult(null));
    }
}
