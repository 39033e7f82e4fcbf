/*
 * Holds the wiring for a flush task. The constructor stores the scheduler, storage and two queues,
 * and builds a RetryCollector from the secret store, lookup actions, scheduler and storage. The
 * delay bounds, lastFlushTime and task name are only declared in the code shown.
 */
package app.collect;

import app.cover.ActivityTask;
import app.cover.ConstantSupplier;
import app.cover.MainActivityCallbacks;
import app.cover.SubtitleActions;
import app.remote2.SecretStore;

public final class CollectFlushTask {
    public final boolean active = true;
    public final MainActivityCallbacks scheduler;
    public final SubtitleActions storage;
    public final ActivityTask queue;
    public final ActivityTask retryQueue;
    public final RetryCollector collector;
    public long lastFlushTime;
    public final long minDelayMs = 400;
    public final long maxDelayMs = 2000;
    public final String taskName = "task-collect-flush";
    public final Q1.a_2 action;

    public CollectFlushTask(
        SecretStore secretStore,
        SubtitleActions subtitleActions,
        MainActivityCallbacks scheduler,
        SubtitleActions storage,
        ActivityTask queue,
        ActivityTask retryQueue
    ) {
        this.scheduler = scheduler;
        this.storage = storage;
        this.queue = queue;
        this.retryQueue = retryQueue;
        // storage is passed as the collector's logger argument, so both fields refer to the same
        // SubtitleActions instance.
        this.collector = new RetryCollector(secretStore, subtitleActions, scheduler, storage);
        // action is set independently of collector; nothing here links the two.
        this.action = new ConstantSupplier(25);
    }
}
