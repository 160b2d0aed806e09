package com.ralsadex.batterysaver.ui.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A screen's presenter: its subscriptions end when the screen releases it.
 */
public class BasePresenter {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void release() {
        subscriptions.clear();
    }
}
