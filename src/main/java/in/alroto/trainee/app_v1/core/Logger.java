/*
 * Writes log lines through android.util.Log. logException and logMessage log at error level only
 * while AppConfig.debug is true, tagging each line with the class, method and line number from a
 * stack frame; logDebug logs at debug level regardless of that flag.
 */
package in.alroto.trainee.app_v1.core;

import android.util.Log;

public class Logger {
    private final static String logTag = Logger.class.getSimpleName();

    public static void logException(Exception e) {
        if (e != null) {
            logIfEnabled(e.toString(), AppConfig.debug);
        } else {
            logMessage(null, "unknown exception, Exception object is null.");
        }
    }

    /**
     * The tag argument is not used; logIfEnabled builds its own tag from the stack.
     */
    public static void logMessage(String tag, String logMessage) {
        logIfEnabled(logMessage, AppConfig.debug);
    }

    public static void logIfEnabled(String logMessage, boolean enabled) {
        if (enabled) {
            String tag;
            try {
                // Index 4 is a fixed depth, so the reported frame shifts when logIfEnabled is
                // called directly instead of through logMessage.
                String className = java.lang.Thread.currentThread()
                        .getStackTrace()[4].getClassName();

                if (className.lastIndexOf(".") != -1)
                    tag = className.substring(className.lastIndexOf(".") + 1);
                else
                    tag = className;

                tag += "."
                        + java.lang.Thread.currentThread().getStackTrace()[4]
                        .getMethodName() + "():"
                        + java.lang.Thread.currentThread().getStackTrace()[4]
                        .getLineNumber() + ": " + "message" + ": ";

                Log.e(tag + " ", logMessage + " ");
            } catch (Exception e) {
                // Failures while building the tag are logged under this class's name, not
                // rethrown.
                Log.e(logTag, e.getMessage());
            }
        }
    }

    public static void logDebug(String tag, String logMessage) {
        // The stack lookups run outside the try, so only Log.d is guarded; a name with no dot is
        // used whole because lastIndexOf returns -1.
        String className = Thread.currentThread().getStackTrace()[4].getClassName();
        String classname = className.substring(className.lastIndexOf(".") + 1);
        String methodname = Thread.currentThread().getStackTrace()[4].getMethodName();
        int linenumber = Thread.currentThread().getStackTrace()[4].getLineNumber();

        try {
            Log.d(tag + " " + classname + "." + methodname + "():" + linenumber, logMessage);
        } catch (Exception e) {
        }
    }
}
