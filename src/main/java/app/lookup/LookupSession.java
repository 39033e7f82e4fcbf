/*
 * Holds the per-media lookup state machine and drives subtitle searches and offset uploads.
 * startSearch runs a SearchTask on host.this$0.matchExecutor and schedules a SearchTimeoutTask
 * after searchTimeoutMs; the outcome comes back through ResultApplier, which sets state and calls
 * scheduleTick for retries or polling. ResultApplier, SearchTimeoutTask and the tick each compare
 * the generation they captured with the current one, so reset only has to bump generation and
 * clear fields. onPlaybackTick accumulates watched time and, once READY, lets fetchIfReady queue a
 * LookupTask upload.
 */
package app.lookup;

import java.util.List;

import android.os.SystemClock;

import androidx.activity.y_2;

import app.cover.ApiClient;
import app.cover.ConstantSupplier;
import app.cover.DispatchTask;
import app.cover.SupplierRunner;
import app.ui2.DelayedTaskScheduler;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Tracks subtitle lookup and offset upload for the current media. Background tasks read it and
 * post their results through host.this$0.handler.
 */
public final class LookupSession {
    public final ApiClient api;
    /**
     * Supplies schedule(delay, task) for delayed work and, through this$0, the matchExecutor and
     * handler that the background tasks use.
     */
    public final DelayedTaskScheduler host;
    public final y_2 uiNotifier;
    /**
     * Queried before each search; false parks the session in PENDING unless it is UNAVAILABLE.
     */
    public final Function0 canSearch;
    /**
     * Interval of the periodic tick, 60 s, also used when scheduleTick gets null.
     */
    public final long defaultDelayMs;
    public final long searchTimeoutMs;
    /**
     * Bumped only by reset; tasks compare it with the value they captured and drop stale work.
     */
    public int generation;
    /**
     * Handle of the periodic tick, not of the search timeout; while non-null, scheduleTick does
     * nothing.
     */
    public DispatchTask timeoutTask;
    public LookupState state;
    /**
     * Handle of the SearchTimeoutTask scheduled for the latest attempt.
     */
    public DispatchTask pendingSearch;
    /**
     * True after a PendingResult until the next applied result; SearchTimeoutTask won't turn
     * SEARCHING into ERROR while it is set.
     */
    public boolean isSearching;
    /**
     * Failures since the last success or manual retry, used by ResultApplier as the backoff
     * exponent.
     */
    public int retryCount;
    /**
     * Never reset, so attempt numbers keep rising across media; ResultApplier applies only the
     * latest attempt's outcome.
     */
    public int attemptCounter;
    /**
     * Number of the latest unanswered attempt, or 0 once its outcome was applied or after reset;
     * SearchTimeoutTask checks it.
     */
    public int attemptCount;
    public DelayedTaskScheduler mediaItem;
    public MediaHints hints;
    /**
     * Passed to the lookup as its position argument and with offset uploads; retryAfterError needs
     * it above 0.
     */
    public long durationMs;
    public List results;
    public String errorMessage;
    public String currentCode;
    public String currentTitle;
    public Integer hitCount;
    public OffsetTracker offsetTracker;
    public boolean offsetFromCache;
    public boolean requestInFlight;
    /**
     * elapsedRealtime value before which fetchIfReady sends nothing; reset puts it back to 0.
     */
    public long nextAllowedTime;

    public LookupSession(ApiClient api, DelayedTaskScheduler host, y_2 uiNotifier, ConstantSupplier canSearch) {
        Intrinsics.checkNotNullParameter(api, "api");
        this.api = api;
        this.host = host;
        this.uiNotifier = uiNotifier;
        this.defaultDelayMs = 60000L;
        this.canSearch = canSearch;
        this.searchTimeoutMs = 8000L;
        this.state = LookupState.OFF;
        this.results = EmptyList.INSTANCE;
        this.offsetTracker = new OffsetTracker();
    }

    /**
     * At most one tick is pending: an existing handle wins even over a shorter requested delay.
     * The TaskDispatcher receives tickRef so it can reschedule itself; e.g. scheduleTick(2000L)
     * fires after 2 s, later ticks every 60 s.
     */
    public final void scheduleTick(Long delayMs) {
        if (timeoutTask != null) {
            return;
        }

        int ctxId = generation;
        Ref.ObjectRef tickRef = new Ref.ObjectRef();
        tickRef.element = new TaskDispatcher(ctxId, this, tickRef);

        long delay = delayMs != null ? delayMs.longValue() : defaultDelayMs;

        Object tick = tickRef.element;
        if (tick == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tick");
            throw null;
        }

        Function0 tickTask = (Function0) tick;
        timeoutTask = host.schedule(delay, tickTask);
    }

    public final boolean isReady() {
        return state == LookupState.READY;
    }

    /**
     * Runs only with hints and in SEARCHING, UNAVAILABLE, ERROR or PENDING, and does not set
     * SEARCHING itself. Each call takes a new attempt number and replaces the timeout handle, so
     * ResultApplier ignores a late reply from an older attempt.
     */
    public final void startSearch() {
        MediaHints hints = this.hints;
        if (hints == null) {
            return;
        }
        LookupState current = this.state;
        if (current != LookupState.READY && current != LookupState.NONE && current != LookupState.OFF) {
            if (!(Boolean) this.canSearch.invoke()) {
                if (this.state != LookupState.UNAVAILABLE) {
                    this.state = LookupState.PENDING;
                }
                this.uiNotifier.b();
                return;
            }
            int generation = this.generation;
            int attempt = this.attemptCounter + 1;
            this.attemptCounter = attempt;
            long durationMs = this.durationMs;
            this.attemptCount = attempt;
            DispatchTask previous = this.pendingSearch;
            if (previous != null) {
                previous.invoke();
            }

            SearchTimeoutTask timeoutTask = new SearchTimeoutTask(generation, this, attempt);
            DelayedTaskScheduler host = this.host;
            this.pendingSearch = host.schedule(searchTimeoutMs, timeoutTask);
            SearchTask task = new SearchTask(this, hints, durationMs, generation, attempt);
            host.this$0.matchExecutor.execute(new SupplierRunner(task, 5));
        }
    }

    // Uploads the user's offset once enough has been watched since the last report and it differs from what is known.
    public final void fetchIfReady() {
        String id = this.currentCode;
        if (id == null) {
            return;
        }

        if (!this.requestInFlight) {
            DelayedTaskScheduler host = this.host;
            if (SystemClock.elapsedRealtime() >= this.nextAllowedTime) {
                OffsetTracker tracker = this.offsetTracker;
                boolean adjusted = tracker.adjusted;
                Long offset = null;
                // Example: adjusted, watchedMs 95000, reportedWatchedMs 60000 (35 s watched),
                // reportedOffsetMs null, offsetMs 1500, serverOffsetMs 1000, so 1500 is sent; with
                // offsetMs 1000 nothing is, since it equals the server's.
                if (adjusted && tracker.watchedMs - tracker.reportedWatchedMs >= 30000L) {
                    Long reported = tracker.reportedOffsetMs;
                    long current = tracker.offsetMs;
                    if ((reported == null || reported.longValue() != current) && (tracker.reportedOffsetMs != null || tracker.offsetMs != tracker.serverOffsetMs)) {
                        offset = tracker.offsetMs;
                    }
                }

                if (offset != null) {
                    long offsetMs = offset;
                    long watchedMs = this.offsetTracker.watchedMs;
                    int generation = this.generation;
                    // Set before the executor runs the upload so later ticks don't queue a second
                    // one; reset clears it.
                    this.requestInFlight = true;
                    LookupTask task = new LookupTask(this, id, offsetMs, watchedMs, generation);
                    host.this$0.matchExecutor.execute(new SupplierRunner(task, 5));
                }
            }
        }
    }

    public final void onPlaybackTick(long positionMs, boolean isPlaying) {
        OffsetTracker tracker = this.offsetTracker;
        Long lastTick = tracker.lastTickMs;
        if (isPlaying && lastTick != null) {
            // Example: ticks at 10000 and 10500 add 500 ms; a jump to 20000 adds nothing but
            // becomes the new baseline.
            long delta = positionMs - lastTick;
            // Only count plausible steps between ticks as watched time
            if (1L <= delta && delta < 2501L) {
                tracker.watchedMs += delta;
            }
        }

        // A paused tick drops the baseline, so the first playing tick after resuming adds nothing.
        tracker.lastTickMs = isPlaying ? Long.valueOf(positionMs) : null;
        if (this.isReady()) {
            this.fetchIfReady();
        }
    }

    /**
     * Manual retry from ERROR or PENDING. It stops the periodic tick and zeroes retryCount so
     * backoff restarts at 1 s, sets SEARCHING, then searches at once.
     */
    public final void retryAfterError() {
        if (this.hints == null || this.durationMs <= 0L) {
            return;
        }

        LookupState current = this.state;
        LookupState error = LookupState.ERROR;
        LookupState pending = LookupState.PENDING;
        if (current != error && current != pending) {
            return;
        }

        boolean allowed = (Boolean) this.canSearch.invoke();
        y_2 notifier = this.uiNotifier;
        if (!allowed) {
            this.state = pending;
            notifier.b();
            return;
        }

        DispatchTask tick = this.timeoutTask;
        if (tick != null) {
            tick.invoke();
        }

        this.timeoutTask = null;
        this.retryCount = 0;
        this.state = LookupState.SEARCHING;
        notifier.b();
        this.startSearch();
    }

    /**
     * Bumping generation first makes every in-flight task that checks it drop its result; hints,
     * mediaItem, durationMs and attemptCounter are kept.
     */
    public final void reset() {
        this.generation++;

        DispatchTask tick = this.timeoutTask;
        if (tick != null) {
            tick.invoke();
        }

        this.timeoutTask = null;
        this.state = LookupState.OFF;
        DispatchTask search = this.pendingSearch;
        if (search != null) {
            search.invoke();
        }

        this.pendingSearch = null;
        this.isSearching = false;
        this.retryCount = 0;
        this.attemptCount = 0;
        this.results = EmptyList.INSTANCE;
        this.errorMessage = null;
        this.currentCode = null;
        this.currentTitle = null;
        this.hitCount = null;
        this.offsetTracker = new OffsetTracker();
        this.offsetFromCache = false;
        this.requestInFlight = false;
        this.nextAllowedTime = 0L;
    }
}
