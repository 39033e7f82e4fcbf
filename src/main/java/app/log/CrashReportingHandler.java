/*
 * Handles an uncaught exception by writing an error entry with tag crash, the thread name and the
 * printed stack trace into the current log sink, when one is set. It then passes the same thread
 * and throwable on to the wrapped handler, if there is one.
 */
package app.log;

import Z1.i;

import app.logstore.LogSink;

import java.io.PrintWriter;
import java.io.StringWriter;

// Appends the stack trace of an uncaught exception to the log sink, then hands it to the previous handler.
public final class CrashReportingHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler delegate;

    public CrashReportingHandler(Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Thread.UncaughtExceptionHandler delegate = this.delegate;
        // Read once from the volatile field, so the null check and the append use the same sink
        // even if another thread changes it.
        LogSink sink = Logger2.crashSink;
        if (sink != null) {
            StringWriter t = new StringWriter();
            throwable.printStackTrace(new PrintWriter(t));
            String stack = t.toString();
            sink.append(Logger2.formatEntry('E', "crash", "未捕获异常（线程 " + thread.getName() + "）\n" + i.M0(8000, stack), null, System.currentTimeMillis()));
        }
        // The earlier handler runs only after the entry is written, so the trace reaches the sink
        // before that handler takes over.
        if (delegate != null) {
            delegate.uncaughtException(thread, throwable);
        }
    }
}
