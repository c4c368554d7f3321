package com.gallanex;

/** What a load or a tracker delivers. */
public class AdLoadResultHolder<T> {
    public final T data;

    public AdLoadResultHolder(T data) {
        this.data = data;
    }
}
