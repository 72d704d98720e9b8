package com.vungle.warren.error;

/**
 * Stand-in for Vungle's error (obfuscated name kept): an exception with a code.
 */
public class a extends Exception {
    private final int exceptionCode;

    public a(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
