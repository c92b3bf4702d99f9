package com.syratix.chechengwang.cache;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * A countdown in seconds on the main thread.
 */
public class CountdownObservable {

    /**
     * Emits seconds, seconds - 1, ... 1, one a second starting at once, and completes a second
     * after the last: countdown(3) emits 3, 2, 1 and completes after three seconds.
     */
    public static Observable<Integer> countdown(final int seconds) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(Math.max(seconds, 0) + 1)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        return seconds - tick.intValue();
                    }
                })
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer left) {
                        return left > 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
