/*
 * Loads the native player library at most once and reads its recent log. The shared state is the
 * two static flags on NativePlayer, loaded and unavailable.
 */
package app.playback;

import club.lorsaren.player.NativePlayer;

import kotlin.text.Charsets;

/** 加载原生播放内核（libplayer），并读取它最近的日志。 */
public final class NativeLoader {
    private static final String LIB_NAME = "player";

    /** 原生内核最近的日志。内核没加载上或读取失败就返回空。 */
    public static String recentLog() {
        // Returns an empty string without calling native code when the library is not loaded; any
        // Throwable from the native call also yields an empty string.
        if (!NativePlayer.loaded) return "";
        try {
            var bytes = NativePlayer.nativeRecentLog();
            return bytes != null ? new String(bytes, Charsets.UTF_8) : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    /** 确保内核已加载；不可用时返回 false。 */
    public final boolean ensureLoaded() {
        if (NativePlayer.loaded) return true;
        if (NativePlayer.unavailable) return false;
        synchronized (this) {
            // The flags are checked again inside the lock because another thread may have loaded
            // the library, or failed to, between the unlocked check and entering the lock.
            if (NativePlayer.loaded) return true;
            if (NativePlayer.unavailable) return false;
            try {
                System.loadLibrary(LIB_NAME);
                NativePlayer.loaded = true;
            } catch (UnsatisfiedLinkError e) {
                // 库缺失：记为不可用，之后不再尝试加载。
                NativePlayer.unavailable = true;
                return false;
            }
        }
        return true;
    }
}
