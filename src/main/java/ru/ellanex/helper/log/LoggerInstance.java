/*
 * Wraps android.util.Log with one fixed tag and a switch set at construction; when the switch is
 * off, every level method returns without logging.
 */
package ru.ellanex.helper.log;

import android.util.Log;

public class LoggerInstance {
    /**
     * Set only in the constructor, so enabling or disabling needs a new instance.
     */
    private boolean mIsEnabled;
    private final String mTag;

    public LoggerInstance(boolean isEnabled, boolean logToFile, String tag) {
        mIsEnabled = isEnabled;
        mTag = tag;
    }

    public void logInfo(String message) {
        if (mIsEnabled) {
            Log.i(mTag, message);
        }
    }

    public void logDebug(String message) {
        if (mIsEnabled) {
            Log.d(mTag, message);
        }
    }

    public void logWarning(String message) {
        if (mIsEnabled) {
            Log.w(mTag, message);
        }
    }

    public void logError(String message) {
        if (mIsEnabled) {
            Log.e(mTag, message);
        }
    }

    public void logVerbose(String message) {
        if (mIsEnabled) {
            Log.v(mTag, message);
        }
    }
}
