// Stand-in for the Fyber SDK's logger: prints to standard output while logging is on.
package com.fyber.utils;

public final class FyberLogger {
    private static boolean enabled;

    private FyberLogger() {
    }

    public static void enableLogging(boolean on) {
        enabled = on;
    }

    public static void d(String tag, String message) {
        if (enabled) System.out.println(tag + ": " + message);
    }
}
