/*
 * The four reasons an MP4 box scan can end.
 */
package app.playback;

/**
 * MP4 盒子扫描停下的原因。
 */
public enum ScanResult {
    FOUND,
    END,
    UNAVAILABLE,
    INVALID,
}
