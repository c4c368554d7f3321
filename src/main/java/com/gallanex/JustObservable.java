package com.gallanex;

/**
 * Emits one value, then completes.
 */
public class JustObservable<T> extends RxObservable<T> {
    public final T value;

    public JustObservable(T value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(ConsumerObserver<? super T> observer) {
        observer.onNext(value);
        observer.onComplete();
    }
}
