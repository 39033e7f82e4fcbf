/*
 * Background job that sends one offset report for a subtitle id through api.saveOffset and posts
 * the reply to the host handler in an OffsetUploadTask, together with the generation captured by
 * fetchIfReady.
 */
package app.lookup;

import app.cover.OffsetUploadTask;
import app.cover.SupplierRunner;
import app.ui2.DelayedTaskScheduler;

import kotlin.Result;
import kotlin.Unit;

public final class LookupTask implements Q1.a_2 {
    public final LookupSession session;
    public final String fileName;
    public final long offsetMs;
    public final long watchedMs;
    public final int generation;

    public LookupTask(LookupSession ctx, String fileName, long offsetMs, long watchedMs, int generation) {
        this.session = ctx;
        this.fileName = fileName;
        this.offsetMs = offsetMs;
        this.watchedMs = watchedMs;
        this.generation = generation;
    }

    @Override
    public final Object b() {
        LookupSession ctx = session;
        String fileName = this.fileName;
        long offsetMs = this.offsetMs;
        long watchedMs = this.watchedMs;
        Object response;
        try {
            // offsetMs and watchedMs are narrowed to int; durationMs and currentTitle are read
            // from the session when the job runs, not when it was built.
            response = ctx.api.saveOffset(fileName, (int) offsetMs, ctx.durationMs, ctx.currentTitle, (int) watchedMs);
        } catch (Throwable error) {
            response = new Result.Failure(error);
        }

        // Any throw turns into a null updated value for the posted task.
        String updated = (String) (response instanceof Result.Failure ? null : response);
        DelayedTaskScheduler host = ctx.host;
        OffsetUploadTask task = new OffsetUploadTask(generation, ctx, updated, offsetMs, fileName);
        host.this$0.handler.post(new SupplierRunner(task, 6));
        return Unit.INSTANCE;
    }
}
