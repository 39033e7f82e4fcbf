/*
 * Applies one search outcome on the host handler, posted by SearchTask. It discards outcomes from
 * before a reset or from a superseded attempt, then stops the attempt's search timeout. A failure
 * sets ERROR or PENDING and retries with backoff; a Pair of LookupResult and subtitle text moves
 * the session to READY, NONE, SEARCHING or UNAVAILABLE. For READY it parses the subtitles, records
 * the server offset, consults the shared OffsetCache by subtitle id and media hash, and may start
 * an offset upload.
 */
package app.lookup;

import java.io.Serializable;
import java.util.List;

import app.cover.DispatchTask;
import app.subtitle.SubtitleParser;
import app.ui2.DelayedTaskScheduler;
import app.ui2.PlayerController;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.Regex;

public final class ResultApplier implements Q1.a_2 {
    public final int generation;
    public final LookupSession session;
    public final int attempt;
    /**
     * Either a Result.Failure or a Pair of LookupResult and nullable subtitle text.
     */
    public final Serializable result;

    public ResultApplier(int generation, LookupSession ctx, int attempt, Serializable result) {
        this.generation = generation;
        this.session = ctx;
        this.attempt = attempt;
        this.result = result;
    }

    @Override
    public final Object b() {
        int generation = this.generation;
        LookupSession ctx = session;
        int attempt = this.attempt;
        Serializable result = this.result;
        // Example: attempts 4 and 5 in flight give attemptCounter 5, so attempt 4's late outcome
        // is dropped without touching state.
        if (generation != ctx.generation || attempt != ctx.attemptCounter) {
            return Unit.INSTANCE;
        }

        // Zeroing attemptCount makes this attempt's SearchTimeoutTask a no-op; its handle is then
        // invoked and cleared.
        ctx.attemptCount = 0;
        DispatchTask pendingSearch = ctx.pendingSearch;
        if (pendingSearch != null) {
            pendingSearch.invoke();
        }
        ctx.pendingSearch = null;

        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            // UNAVAILABLE and its errorMessage survive a failure; otherwise canSearch picks ERROR
            // or PENDING.
            if (ctx.state != LookupState.UNAVAILABLE) {
                ctx.state = ((Boolean) ctx.canSearch.invoke()).booleanValue() ? LookupState.ERROR : LookupState.PENDING;
                ctx.errorMessage = null;
            }

            ctx.isSearching = false;
            int retry = ctx.retryCount;
            ctx.retryCount = 1 + retry;
            // Back off 1s, 2s, 4s; afterwards fall back to the regular tick
            Long delay;
            if (retry >= 0 && retry < 3) {
                // Example: retryCount 0, 1, 2 give 1000, 2000, 4000 ms; the fourth failure (retry
                // 3) gets null.
                delay = 1000L << retry;
            } else {
                delay = null;
            }

            // Only a backoff delay replaces the tick: clearing the handle gets past scheduleTick's
            // early return, while with null an existing tick stays and scheduleTick adds nothing.
            if (delay != null) {
                DispatchTask timeoutTask = ctx.timeoutTask;
                if (timeoutTask != null) {
                    timeoutTask.invoke();
                }
                ctx.timeoutTask = null;
            }

            ctx.scheduleTick(delay);
            ctx.uiNotifier.b();
        } else {
            Pair payload = (Pair) result;
            LookupResult lookup = (LookupResult) payload.getFirst();
            String lyrics = (String) payload.getSecond();

            ctx.retryCount = 0;
            // Stays true until the next applied outcome, so timeouts of later attempts don't raise
            // ERROR while the server reports the job pending.
            ctx.isSearching = lookup instanceof PendingResult;
            if (lookup instanceof ReadyResult) {
                Z1.g_2 timestampPattern = SubtitleParser.regex;
                // A null subtitle text is parsed as an empty byte array.
                byte[] bytes = (lyrics == null ? "" : lyrics).getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                List lines = SubtitleParser.parseBytes(bytes);
                // No parsed lines counts as ERROR, not NONE; scheduleTick(null) retries in 60 s
                // unless a tick is already pending.
                if (lines.isEmpty()) {
                    ctx.state = LookupState.ERROR;
                    ctx.errorMessage = null;
                    ctx.scheduleTick(null);
                } else {
                    ctx.results = lines;
                    ReadyResult ready = (ReadyResult) lookup;
                    String subtitleId = ready.id;
                    ctx.currentCode = subtitleId;
                    ctx.currentTitle = ready.mediaKey;
                    ctx.hitCount = ready.hitCount;

                    OffsetTracker offsetTracker = ctx.offsetTracker;
                    long serverOffset = ready.offsetMs;
                    offsetTracker.serverOffsetMs = serverOffset;
                    // A user adjustment wins over the server offset, yet serverOffsetMs is still
                    // updated so fetchIfReady compares against the new value.
                    if (!offsetTracker.adjusted) {
                        offsetTracker.offsetMs = serverOffset;
                    }

                    // Cleared first so it ends true only when a cached value is applied below.
                    ctx.offsetFromCache = false;
                    DelayedTaskScheduler mediaItem = ctx.mediaItem;
                    if (mediaItem != null) {
                        String itemHash = PlayerController.mediaHash(mediaItem.this$0);
                        Number cachedMs;
                        if (itemHash != null) {
                            // Cache access is serialized on OffsetCacheHolder.lock; the file save
                            // after it runs outside the lock for every lookup with a media hash,
                            // changed or not.
                            synchronized (OffsetCacheHolder.lock) {
                                OffsetCache cache = OffsetCacheHolder.cache;
                                long now = System.currentTimeMillis();
                                cache.getClass();
                                SubtitleOffsetEntry entry = cache.getEntry(subtitleId, itemHash);
                                if (entry != null) {
                                    long cached = entry.offsetMs;
                                    // A cached offset within the same 500 ms step as the server's is not needed
                                    if (serverOffset != Long.MIN_VALUE) {
                                        double cachedSteps = cached / 500.0;
                                        if (Double.isNaN(cachedSteps)) {
                                            throw new IllegalArgumentException("Cannot round NaN value.");
                                        }
                                        // Example: cached 1200 and server 1000 both round to 2
                                        // steps, so the entry is deleted; cached 1300 rounds to 3
                                        // and is applied; 1250 (2.5) rounds up to 3.
                                        long roundedCached = Math.round(cachedSteps);
                                        double serverSteps = serverOffset / 500.0;
                                        if (Double.isNaN(serverSteps)) {
                                            throw new IllegalArgumentException("Cannot round NaN value.");
                                        }
                                        if (roundedCached == Math.round(serverSteps)) {
                                            // A matching entry is no longer needed: it is marked
                                            // deleted (as setOffset does) and its offset is not applied.
                                            cache.markDeleted(now, subtitleId, itemHash);
                                            cachedMs = null;
                                        } else {
                                            cachedMs = cached;
                                        }
                                    } else {
                                        cachedMs = cached;
                                    }
                                } else {
                                    cachedMs = null;
                                }
                            }
                            OffsetCacheHolder.saveCacheToFile();
                        } else {
                            cachedMs = null;
                        }

                        PlayerController player = mediaItem.this$0;
                        // Without a usable cached offset the stats task is posted. With one, the
                        // cached value overrides the working offset and offsetFromCache marks
                        // that.
                        if (cachedMs == null) {
                            player.handler.post(player.statsTask);
                        }

                        if (cachedMs != null) {
                            long cached = cachedMs.longValue();
                            ctx.offsetTracker.offsetMs = cached;
                            ctx.offsetFromCache = true;
                        }
                    }

                    // READY stops the periodic tick, and fetchIfReady may queue an upload at once
                    // if the tracker qualifies.
                    ctx.state = LookupState.READY;
                    ctx.errorMessage = null;
                    DispatchTask timeoutTask = ctx.timeoutTask;
                    if (timeoutTask != null) {
                        timeoutTask.invoke();
                    }

                    ctx.timeoutTask = null;
                    ctx.fetchIfReady();
                }
            } else if (Intrinsics.areEqual(lookup, NoneResult.INSTANCE)) {
                // NONE stops the tick, and since startSearch refuses NONE, searching ends here.
                ctx.state = LookupState.NONE;
                ctx.errorMessage = null;
                DispatchTask timeoutTask = ctx.timeoutTask;
                if (timeoutTask != null) {
                    timeoutTask.invoke();
                }

                ctx.timeoutTask = null;
            } else if (Intrinsics.areEqual(lookup, PendingResult.INSTANCE)) {
                // A pending server job keeps polling through the 60 s tick; UNAVAILABLE is not
                // downgraded.
                if (ctx.state != LookupState.UNAVAILABLE) {
                    ctx.state = LookupState.SEARCHING;
                    ctx.errorMessage = null;
                }

                ctx.scheduleTick(null);
            } else {
                // Any other LookupResult subtype throws on the handler thread.
                if (!(lookup instanceof UnavailableResult)) {
                    throw new NoWhenBranchMatchedException();
                }

                // UNAVAILABLE keeps searching: the tick continues and startSearch accepts this
                // state.
                ctx.state = LookupState.UNAVAILABLE;
                ctx.errorMessage = ((UnavailableResult) lookup).message;
                ctx.scheduleTick(null);
            }
            ctx.uiNotifier.b();
        }
        return Unit.INSTANCE;
    }
}
