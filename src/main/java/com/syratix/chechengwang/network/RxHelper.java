/*
 * Builds RxJava transformers that callers apply with compose to a service Observable of BaseModel
 * replies. handleResult and handleNoDataResult run each reply through isSuccess. A success goes on
 * as its data or as the whole envelope. Anything else becomes the error from toError, so
 * subscribers see failures in onError, not onNext. All three transformers subscribe on the io
 * scheduler and deliver on the Android main thread.
 */
package com.syratix.chechengwang.network;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Transformers for server calls: work runs on the io scheduler and results arrive on the main
 * thread; a reply whose code is not "0" becomes a ServerException.
 */
public class RxHelper {

    /**
     * Unwraps a successful reply to its data.
     */
    public static <T> Observable.Transformer<BaseModel<T>, T> handleResult() {
        return new Observable.Transformer<BaseModel<T>, T>() {
            @Override
            public Observable<T> call(Observable<BaseModel<T>> source) {
                // flatMap lets each reply become either one item or an error stream, so a failed
                // code ends the stream through onError.
                return source.flatMap(new Func1<BaseModel<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(BaseModel<T> model) {
                        if (isSuccess(model)) {
                            // Data may be null on success; RxJava 1 passes a null item on to
                            // onNext.
                            return Observable.just(model.data);
                        }
                        return Observable.error(toError(model));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Passes a successful reply on whole, for calls whose reply carries no data.
     */
    public static <T> Observable.Transformer<BaseModel, BaseModel> handleNoDataResult() {
        return new Observable.Transformer<BaseModel, BaseModel>() {
            @Override
            public Observable<BaseModel> call(Observable<BaseModel> source) {
                return source.flatMap(new Func1<BaseModel, Observable<BaseModel>>() {
                    @Override
                    public Observable<BaseModel> call(BaseModel model) {
                        if (isSuccess(model)) {
                            return Observable.just(model);
                        }
                        return Observable.error(toError(model));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Applies threading only, with no code check, for Observables that carry no BaseModel or whose
     * code the caller inspects itself.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * A null reply counts as failure, and so does any code other than the exact string "0",
     * including null; for example "1" or " 0" fails.
     */
    private static boolean isSuccess(BaseModel model) {
        return model != null && "0".equals(model.code);
    }

    /**
     * A null reply gets a fixed message and a null code. Otherwise the server's msg and code are
     * carried over unchanged, and RxSubscribe shows that msg.
     */
    private static ServerException toError(BaseModel model) {
        if (model == null) {
            return new ServerException("服务器无响应", null);
        }
        return new ServerException(model.msg, model.code);
    }
}
