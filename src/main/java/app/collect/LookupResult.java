package app.collect;

/** One item's answer from POST /v1/subtitles/lookup-batch: {@link Accepted} or {@link ErrorResult}. */
public abstract class LookupResult {
}
