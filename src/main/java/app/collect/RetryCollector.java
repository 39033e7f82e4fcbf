/*
 * Runs one synchronized retry pass over the persisted token queue. A pass loads and bounds the
 * EnqueueState, parses a batch of pending tokens into LookupBatchItems, and sends them in a single
 * batch call. Tokens with terminal results move into submitted, and all other tokens stay pending.
 * When any result is retryable, or the call fails, the pass reschedules itself under
 * task-collect-retry with exponential backoff. retryCount carries the backoff state across passes.
 */
package app.collect;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.cover.MainActivityCallbacks;
import app.cover.SubtitleActions;
import app.remote2.SecretStore;
import app.ui2.AppUtils;

public final class RetryCollector {
    public final SecretStore repository;
    public final SubtitleActions batchLookup;
    public final MainActivityCallbacks scheduler;
    public final SubtitleActions logger;
    public final int batchSize = 50;
    public final long baseDelayMs = 2000;
    public final long maxDelayMs = 900000;
    public final long unavailableDelayMs = 900000;

    /**
     * Counts consecutive passes that ended retryable or failed. A successful pass with no
     * retryable results resets it to 0.
     */
    public int retryCount;
    /**
     * While this is true, runCollect only reloads the queue and returns, and both backoff paths
     * return before scheduling.
     */
    public boolean stopped;

    public RetryCollector(
        SecretStore secretStore,
        SubtitleActions subtitleActions,
        MainActivityCallbacks scheduler,
        SubtitleActions storage
    ) {
        this.repository = secretStore;
        this.batchLookup = subtitleActions;
        this.scheduler = scheduler;
        this.logger = storage;
    }

    /**
     * synchronized so that a scheduled retry and any other caller cannot interleave queue reads,
     * queue writes or retryCount updates.
     */
    public final synchronized void runCollect() {
        int index;

        if (this.stopped) {
            this.repository.loadTaskQueue();
            return;
        }

        this.logger.a("task-collect-retry");

        // Bounding happens before any work. An empty pending list ends the pass without saving or
        // rescheduling.
        EnqueueState state = TokenLookup.truncateBatch(this.repository.loadTaskQueue());
        if (state.pending.isEmpty()) return;

        List batchTokens = E1.i.e0(state.pending, this.batchSize);
        List lookupItems = new ArrayList();
        List indicesMapping = new ArrayList();

        // indicesMapping records each lookup item's source position in batchTokens, because tokens
        // that parse to nothing get no item; e.g. for [a, bad, c] with bad unparseable, the items
        // map to [0, 2].
        index = 0;
        for (Object obj : batchTokens) {
            String item = (String) obj;
            Intrinsics.checkNotNullParameter(item, "token");
            EnqueueItem parsedItem = TokenLookup.parseToken(item);
            LookupBatchItem lookupItem = null;
            if (parsedItem != null) {
                String code = parsedItem.code;
                // A token yields an item when it has a page URL, a code, or both; the flag
                // constructors force the missing field to null.
                if (parsedItem.pageUrl != null && code != null) {
                    lookupItem = new LookupBatchItem(parsedItem.pageUrl, code);
                } else if (parsedItem.pageUrl != null) {
                    lookupItem = new LookupBatchItem(parsedItem.pageUrl, null, 2);
                } else if (code != null) {
                    lookupItem = new LookupBatchItem(null, code, 1);
                }
            }
            if (lookupItem != null) {
                indicesMapping.add(index);
                lookupItems.add(lookupItem);
            }
            index++;
        }

        // When no token in the batch produced an item, no lookup call is made. The queue is saved
        // with remainingPending as the new pending list, and no retry is scheduled.
        if (lookupItems.isEmpty()) {
            List mergedSubmitted = E1.i.f0(2000, state.submitted);
            List remainingPending = E1.i.R(state.pending, batchTokens.size());
            EnqueueState nextState = new EnqueueState(mergedSubmitted, E1.i.f0(500, remainingPending));
            this.repository.saveTaskQueue(nextState);
            return;
        }

        try {
            List remoteResults = (List) this.batchLookup.a(lookupItems);
            // Results are matched to items by position, so a length mismatch throws and takes the
            // failure backoff path.
            if (remoteResults.size() != lookupItems.size()) {
                throw new IllegalArgumentException("lookup-batch-length");
            }

            Set terminalTokensSet = new HashSet();
            Set retryableTokensSet = new HashSet();
            index = 0;
            for (Object obj : remoteResults) {
                LookupResult res = (LookupResult) obj;
                int itemIndex = index++;
                // Each result index maps back through indicesMapping to its token; e.g. result 1
                // with mapping [0, 2] resolves to batchTokens[2].
                Integer mapIndex = (Integer) E1.i.V(itemIndex, indicesMapping);
                if (mapIndex != null) {
                    String originalToken = (String) E1.i.V(mapIndex.intValue(), batchTokens);
                    if (originalToken != null) {
                        // Accepted results and non-retryable errors go to the terminal set;
                        // retryable errors go to the retry set.
                        if (TokenLookup.isTerminal(res)) {
                            terminalTokensSet.add(originalToken);
                        } else {
                            retryableTokensSet.add(originalToken);
                        }
                    }
                }
            }

            List nextSubmittedMutable = E1.i.i0(state.submitted);
            List nextPendingMutable = new ArrayList();
            // Seeded with every equivalent form of the already submitted tokens, so a pending
            // token whose code or URL form is already submitted is not added again.
            Set seenTokensSet = new LinkedHashSet(TokenLookup.expandTokens(nextSubmittedMutable));

            // Walks all of pending, not only the batch. Non-terminal tokens stay pending, and
            // terminal tokens leave pending even when they are skipped as duplicates.
            for (Object obj : state.pending) {
                String pendToken = (String) obj;
                if (terminalTokensSet.contains(pendToken)) {
                    // A terminal token is submitted only if none of its equivalent forms was seen yet
                    List expPendToken = TokenLookup.expandTokens(AppUtils.singletonListOf(pendToken));
                    boolean alreadySeen = false;
                    for (Object t : expPendToken) {
                        if (seenTokensSet.contains(t)) {
                            alreadySeen = true;
                            break;
                        }
                    }
                    if (!alreadySeen) {
                        nextSubmittedMutable.add(pendToken);
                        seenTokensSet.addAll(expPendToken);
                    }
                } else {
                    nextPendingMutable.add(pendToken);
                }
            }

            this.repository.saveTaskQueue(new EnqueueState(
                E1.i.f0(2000, nextSubmittedMutable),
                E1.i.f0(500, nextPendingMutable)
            ));

            // A pass with any retryable token raises retryCount by one, and a pass with none
            // resets it to 0, so the next backoff starts from the base delay.
            this.retryCount = retryableTokensSet.isEmpty() ? 0 : this.retryCount + 1;
            if (this.stopped) return;

            if (!retryableTokensSet.isEmpty()) {
                // Exponential backoff, shift capped at 20, delay capped at maxDelayMs
                int shift = Math.max(0, this.retryCount - 1);
                // Delay is 2000 ms * 2^(retryCount-1), capped at 900000 ms; e.g. retryCount 3
                // gives 8000 ms, while retryCount 10 would give 1024000 and is capped.
                long delayMs = Math.min(this.maxDelayMs, this.baseDelayMs * (1L << (shift > 20 ? 20 : shift)));
                this.scheduler.c("task-collect-retry", delayMs, new CollectRetryAction(this, 0));
            }
        } catch (Exception e) {
            // Any exception counts as a failed pass. When the exception comes before
            // saveTaskQueue, the stored queue stays as it was.
            this.retryCount++;
            if (this.stopped) return;

            int shift = Math.max(0, this.retryCount - 1);
            // A LookupUnavailableException, or the message lookup-batch-unavailable, waits a flat
            // 900000 ms; any other failure uses the same capped backoff as retryable results.
            long nextDelay = (e instanceof LookupUnavailableException || Intrinsics.areEqual(e.getMessage(), "lookup-batch-unavailable"))
                ? this.unavailableDelayMs
                : Math.min(this.maxDelayMs, this.baseDelayMs * (1L << (shift <= 20 ? shift : 20)));

            this.scheduler.c("task-collect-retry", nextDelay, new CollectRetryAction(this, 1));
        }
    }
}
