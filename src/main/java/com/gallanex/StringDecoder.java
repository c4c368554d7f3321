package com.gallanex;

/** The app's hidden strings are not decoded: every call gives an empty string. */
public class StringDecoder {
    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
