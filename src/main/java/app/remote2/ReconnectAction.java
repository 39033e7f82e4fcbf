/*
 * Counts one retry and reconnects the stream. It then arms a new read watchdog on the shared
 * scheduler and stores that watchdog's handle in the stream's timeoutTask.
 */
package app.remote2;

import kotlin.Unit;
import callbacks.Task;
import refs.RetryCounter;

import java.util.concurrent.TimeUnit;

public final class ReconnectAction implements Task {
    public final RetryCounter counter;
    public final SmbFileStream session;
    public final long delayMillis;

    public ReconnectAction(RetryCounter counter, SmbFileStream session, long delayMillis) {
        this.counter = counter;
        this.session = session;
        this.delayMillis = delayMillis;
    }

    @Override
    public final Object scheduleTimeout() {
        this.counter.count++;

        SmbFileStream session = this.session;
        session.reconnect();
		long delayMillis = this.delayMillis;

        // Scheduling comes after reconnect, so the delay starts once the new connection is up, and
        // the same delay is passed in as the logged timeout.
        session.timeoutTask = SmbFileStream.scheduler.schedule(new ReadTimeoutTask(session, delayMillis), delayMillis, TimeUnit.MILLISECONDS);

        return Unit.INSTANCE;
    }
}
