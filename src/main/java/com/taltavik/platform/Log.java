package com.taltavik.platform;

/**
 * Log levels to be set by Log.logLevel: <br />
 * Info  : provides informative messages
 * Warning: important not so fatal events
 * Error : critical issues to correct
 * Game  : messages specific to the game development for debug purposes
 */

public class Log {

    public static short logLevel;

    /**
     * Each level is a single bit, so the sum in enableAllLogs equals a bitwise OR: 1 + 2 + ... +
     * 128 = 255. logLevel starts at 0, so nothing prints until it is set.
     */
    public static final short INFO = 1;
    public static final short WARNING = 2;
    public static final short ERROR = 4;
    public static final short GAME = 8;
    public static final short USER_B = 16;
    public static final short USER_C = 32;
    public static final short USER_D = 64;
    public static final short AD_MANAGER_TAG = 128;

    /**
     * enables all logs, and used as initializer
     */
    public static void enableAllLogs() {
        logLevel = INFO + WARNING + ERROR + GAME + AD_MANAGER_TAG + USER_B + USER_C + USER_D;

    }


    public static void log(String message, short reason) {
        // A reason with several bits prints if any one of them is enabled.
        if ((Log.logLevel & reason) != 0) {
            System.out.println(Log.levelPrefix(reason) + message);
        }
    }

    private static String levelPrefix(short reason) {
        // Only single-bit reasons match a case; any other value returns null, which prints as
        // "null".
        switch (reason) {
            case INFO:
                return "[INFO] ";
            case WARNING:
                return "[WARNING] ";
            case ERROR:
                return "[ERROR] ";
            case GAME:
                return "[GAME] ";
            case USER_B:
                return "[USER_B] ";
            case USER_C:
                return "[USER_C] ";
            case USER_D:
                return "[USER_D] ";
            case AD_MANAGER_TAG:
                return "[AD_MANAGER] ";
        }
        return null;
    }

    public static void logGame(Object message) {
        Log.log("" + message, Log.GAME);
    }

    public static void logException(String TAG, Exception e) {
        Log.log("=========================Exception==============================", Log.ERROR);
        Log.log("TAG:\t" + TAG, Log.ERROR);
        Log.log("EXCEPTION:\t" + e, Log.ERROR);
        Log.log("STACK_TRACE:\t", Log.ERROR);
        // The stack trace goes to standard error regardless of logLevel.
        e.printStackTrace();
        Log.log("====================================================================", Log.ERROR);
    }
}
