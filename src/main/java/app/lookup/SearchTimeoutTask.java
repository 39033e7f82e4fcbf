/*
 * Fires searchTimeoutMs (8 s) after startSearch and sets ERROR only if the same generation and
 * attempt are still unanswered, state is SEARCHING and no PendingResult has arrived.
 */
package app.lookup;

import kotlin.Unit;

public final class SearchTimeoutTask implements Q1.a_2 {
    public final int generation;
    public final LookupSession session;
    public final int attempt;

    public SearchTimeoutTask(int generation, LookupSession session, int attempt) {
        this.generation = generation;
        this.session = session;
        this.attempt = attempt;
    }

    @Override
    public final Object b() {
        LookupSession ctx = session;
        int currentGeneration = ctx.generation;
        if (generation == currentGeneration && ctx.attemptCount == attempt && ctx.state == LookupState.SEARCHING && !ctx.isSearching) {
            ctx.state = LookupState.ERROR;
            ctx.errorMessage = null;
            ctx.uiNotifier.b();
        }
        return Unit.INSTANCE;
    }
}
