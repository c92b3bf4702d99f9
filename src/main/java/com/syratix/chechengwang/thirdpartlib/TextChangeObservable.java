/*
 * An OnSubscribe that gives each subscriber its own TextWatcher on the view, pushes the text from
 * onTextChanged, and removes that watcher on unsubscribe. Several subscribers can share one view.
 * The stream never completes or errors by itself.
 */
package com.syratix.chechengwang.thirdpartlib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * Emits a text view's text each time it changes, until unsubscribed. Subscribe on the main
 * thread.
 */
public class TextChangeObservable implements Observable.OnSubscribe<CharSequence> {
    private final TextView view;

    public TextChangeObservable(TextView view) {
        this.view = view;
    }

    @Override
    public void call(final Subscriber<? super CharSequence> subscriber) {
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher can still fire between an unsubscribe and its removal, so text
                // arriving then is dropped.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        view.addTextChangedListener(watcher);
        // MainThreadSubscription runs onUnsubscribe on the main thread even when unsubscribe
        // happens elsewhere, so the view is touched only there.
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                view.removeTextChangedListener(watcher);
            }
        });
    }
}
