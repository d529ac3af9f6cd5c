/*
 * Minimal observable: create wraps an OnSubscribe callback, and each subscribe runs it
 * synchronously on the caller's thread with the given observer, so its work repeats per
 * subscriber.
 */
package com.valrovan.official.rx;

public class Observable<T> {

    final OnSubscribe<T> onSubscribe;

    public static interface OnSubscribe<T> {
        public void call(Observer<? super T> observer);
    }

    private Observable(OnSubscribe<T> subscribe) {
        this.onSubscribe = subscribe;
    }

    public static final <T> Observable<T> create(OnSubscribe<T> subscribe) {
        return new Observable<>(subscribe);
    }

    public final void subscribe(Observer<? super T> observer) {
        this.onSubscribe.call(observer);

    }

    public final void unsubscribe(Observer<? super T> observer) {
    }
}
