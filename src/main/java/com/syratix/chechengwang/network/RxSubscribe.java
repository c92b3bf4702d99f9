package com.syratix.chechengwang.network;

import android.util.Log;

import java.io.IOException;

import rx.Subscriber;

/**
 * A subscriber for server calls. Errors arrive as a message in _onError: the server's msg for a
 * ServerException, a fixed text otherwise. A failure to reach the server goes to _onNoNetWork,
 * which by default reports it through _onError too.
 */
public abstract class RxSubscribe<T> extends Subscriber<T> {
    static final String NO_NETWORK = "网络不可用，请检查网络设置";
    static final String REQUEST_FAILED = "请求失败，请稍后重试";

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.w("RxSubscribe", e);
        if (e instanceof ServerException) {
            _onError(e.getMessage());
        } else if (e instanceof IOException) {
            _onNoNetWork();
        } else {
            _onError(REQUEST_FAILED);
        }
    }

    @Override
    public void onCompleted() {
    }

    protected void _onNoNetWork() {
        _onError(NO_NETWORK);
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}
