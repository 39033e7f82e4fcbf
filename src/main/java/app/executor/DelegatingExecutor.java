/*
 * Hands every submitted Runnable directly to the wrapped ExecutorService. The Dispatcher is only
 * stored in a public field and plays no part in execute.
 */
package app.executor;

import app.work.Dispatcher;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

// An Executor backed by an ExecutorService.
public final class DelegatingExecutor implements Executor {

    public final ExecutorService delegate;

    public final Dispatcher dispatcher;

    public DelegatingExecutor(ExecutorService delegate, Dispatcher dispatcher) {
        this.delegate = delegate;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void execute(Runnable command) {
        delegate.execute(command);
    }
}
