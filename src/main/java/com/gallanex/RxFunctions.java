package com.gallanex;

/**
 * Default callbacks for ConsumerObserver.
 */
public class RxFunctions {
    /** For subscribers that handle no error: the error is thrown on. */
    public static final RxConsumer<Throwable> ON_ERROR_MISSING = e -> {
        throw new IllegalStateException("The observer handles no error", e);
    };
    public static final Runnable EMPTY_ACTION = () -> {
    };
    public static final RxConsumer<Object> EMPTY_CONSUMER = o -> {
    };
}
