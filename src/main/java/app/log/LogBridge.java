/*
 * Adapts the Logger interface to AppLog's static methods, sending the tag given at construction
 * with every message; error and verbose entries also forward their throwable.
 */
package app.log;

import app.logger.Logger;
import app.util.AppLog;

public class LogBridge implements Logger {

    private String tag;

    public LogBridge(String tag) {
        this.tag = tag;
    }

    @Override
    public void logDebug(String message) {
        AppLog.debug(tag, message);
    }

    @Override
    public void logWarning(String message) {
        AppLog.warning(tag, message);
    }

    @Override
    public void logError(String message, Throwable throwable) {
        AppLog.error(tag, message, throwable);
    }

    @Override
    public void logVerbose(String message, Throwable throwable) {
        AppLog.verbose(tag, message, throwable);
    }
}
