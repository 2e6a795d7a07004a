/* Stand-in for the SDK's debug log (outside code): it writes to the game's log. */
package com.taltavik.riextensions.utilities;

import com.taltavik.platform.Log;

public final class DebugLogger {
    public static void log(String message) {
        Log.logGame(message);
    }
}
