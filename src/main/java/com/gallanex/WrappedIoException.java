package com.gallanex;

import java.io.IOException;

/**
 * Carries an IOException out of code that cannot throw checked exceptions.
 */
public class WrappedIoException extends RuntimeException {
    public WrappedIoException(IOException cause) {
        super(cause);
    }
}
