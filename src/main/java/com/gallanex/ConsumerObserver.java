package com.gallanex;

/**
 * Observer made of callbacks. A failing onNext or onSubscribe goes to onError; a failing onError is thrown.
 */
public class ConsumerObserver<T> {
    public final RxConsumer<? super T> onNext;
    public final RxConsumer<? super Throwable> onError;
    public final Runnable onComplete;
    public final RxConsumer<Object> onSubscribe;

    public ConsumerObserver(RxConsumer<? super T> onNext, RxConsumer<? super Throwable> onError, Runnable onComplete,
                            RxConsumer<Object> onSubscribe) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    /** Called with the source before any value. */
    public void onSubscribe(Object source) {
        try {
            onSubscribe.accept(source);
        } catch (Exception e) {
            onError(e);
        }
    }

    public void onNext(T value) {
        try {
            onNext.accept(value);
        } catch (Exception e) {
            onError(e);
        }
    }

    public void onError(Throwable error) {
        try {
            onError.accept(error);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void onComplete() {
        onComplete.run();
    }
}
