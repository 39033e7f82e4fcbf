/*
 * Three outcomes of a range update: append, restart or invalid range.
 */
package app.media3;

public enum RangeUpdate {
    APPEND,
    RESTART,
    RANGE_INVALID
}
