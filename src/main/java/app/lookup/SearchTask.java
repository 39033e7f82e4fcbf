/*
 * Background job for one search attempt: calls api.lookupMedia with the session duration (held
 * here as positionMs), code and title, turns the reply into a LookupResult through
 * CommonUtils.parseJobStatus and, for a ReadyResult, fetches the subtitle text by id. The pair, or
 * a Result.Failure for any throw, is posted to the host handler in a ResultApplier tagged with
 * this attempt's generation and number.
 */
package app.lookup;

import java.io.Serializable;
import java.util.Set;

import R.CommonUtils;
import app.cover.SupplierRunner;
import app.ui2.DelayedTaskScheduler;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;

public final class SearchTask implements Q1.a_2 {
    public final LookupSession session;
    public final MediaHints hints;
    public final long positionMs;
    public final int generation;
    public final int attempt;

    public SearchTask(LookupSession session, MediaHints hints, long positionMs, int generation, int attempt) {
        this.session = session;
        this.hints = hints;
        this.positionMs = positionMs;
        this.generation = generation;
        this.attempt = attempt;
    }

    @Override
    public final Object b() {
        LookupSession ctx = session;
        MediaHints hints = this.hints;
        long positionMs = this.positionMs;
        Serializable outcome;
        try {
            Set pendingStates = LookupResult.PENDING_STATES;
            // hints.code and hints.title can each be null.
            LookupResult lookup = CommonUtils.parseJobStatus(ctx.api.lookupMedia(positionMs, hints.code, hints.title));
            boolean isReady = lookup instanceof ReadyResult;
            String title = null;
            ReadyResult ready;
            if (isReady) {
                ready = (ReadyResult) lookup;
            } else {
                ready = null;
            }
            // Non-ready outcomes carry a null subtitle; a throw from fetchSubtitle discards the
            // lookup too, so the whole attempt fails.
            String subtitle = ready != null ? ctx.api.fetchSubtitle(ready.id) : title;
            outcome = new Pair(lookup, subtitle);
        } catch (Throwable error) {
            outcome = new Result.Failure(error);
        }

        DelayedTaskScheduler host = ctx.host;
        ResultApplier task = new ResultApplier(generation, ctx, attempt, outcome);
        host.this$0.handler.post(new SupplierRunner(task, 6));
        return Unit.INSTANCE;
    }
}
