package com.gallanex;

/**
 * A source of values: subscribe hands the observer a subscription call, then the values, then completion or an error.
 */
public abstract class RxObservable<T> {
    public void subscribe(ConsumerObserver<? super T> observer) {
        observer.onSubscribe(this);
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(ConsumerObserver<? super T> observer);
}
