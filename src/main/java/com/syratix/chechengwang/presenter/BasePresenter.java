/*
 * Collects Rx subscriptions in one CompositeSubscription so subclasses register requests and
 * unsubscribe cancels them all, keeping the composite reusable.
 */
package com.syratix.chechengwang.presenter;

public class BasePresenter implements com.syratix.chechengwang.base.BasePresenter {

    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public void addSubscription(rx.Subscription subscription){
        subscriptions.add(subscription);
    }
    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }
}
