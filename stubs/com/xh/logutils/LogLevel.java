/* Stand-in for the maker's log library (com.xh.logutils), which no registry serves: written from its callers in this project. */
package com.xh.logutils;

/** Log levels, in android.util.Log's priorities. */
public enum LogLevel {
    LOG_LEVEL_VERBOSE(2), LOG_LEVEL_ERROR(6);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
