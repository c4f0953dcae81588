/*
 * Offers a static writeLog entry point taking a tag and a message; calling it performs no action.
 */
package ru.ellanex.helper.log;

public class LogToFileUtils {

    public static void writeLog(String tag, String message) {
    }
}
