// The app's own crash-log wrapper: every member name the code uses, delegating to FirebaseCrashlytics.
package logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Singleton that forwards breadcrumbs and caught exceptions to Crashlytics. */
public final class ErrorLogger {

    private static final ErrorLogger INSTANCE = new ErrorLogger();

    private ErrorLogger() {
    }

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    /** Records a breadcrumb message (usually a tag plus the step that failed). */
    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void logMessage(String message) {
        log(message);
    }

    public void logTag(String tag) {
        log(tag);
    }

    public void setTag(String tag) {
        log(tag);
    }

    /** Records a caught exception. */
    public void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public void logException(Throwable throwable) {
        recordException(throwable);
    }

    public void report(Throwable throwable) {
        recordException(throwable);
    }
}
