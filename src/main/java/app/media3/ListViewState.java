package app.media3;

/**
 * The visual state a list should render at a given moment.
 */
public enum ListViewState {
    LOADING,
    SKELETON,
    CONTENT,
    EMPTY,
    FAILED,
    /**
     * The load failed but cached items are still there to show.
     */
    FAILED_WITH_CACHE,
    FILTER_EMPTY
}
