package com.gallanex;

/**
 * Takes one value.
 */
public interface RxConsumer<T> {
    void accept(T t) throws Exception;
}
