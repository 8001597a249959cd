package com.library.zomato.jumbo2;

/**
 * Logger class to log IllegalArgumentException and report it.
 */
public final class IllegalArgumentLogger {

    /**
     * The exception is only built to be reported; nothing is thrown.
     */
    public static void logIllegalArgument(final String message) {
        Jumbo.logAndPrintException(new IllegalArgumentException(message));
    }
}
