/* Stand-in for the SDK's debug log (outside code): prints the line. */
package com.taltavik.riextensions.utilities;

public final class DebugLogger {
    public static void log(String message) {
        System.out.println(message);
    }
}
