/*
 * Runnable with two modes fixed by the constructor used. Mode 0 forwards a generation, a bridge, a
 * string and a long to SubBoxBridge.run. Mode 1 loads one block from a BlockCacheSource unless the
 * source is closed or its seekGeneration no longer equals the captured generation. Each mode-1 run
 * ends by decrementing the source's pendingLoads, whether it loads, skips or throws.
 */
package app.cover;

import club.alreto.subbox.SubBoxBridge;
import club.lorsaren.player.BlockCacheSource;
import app.playback.PlayMode;

public final class SubBoxTask implements Runnable {
    /**
     * 0 selects the bridge call and 1 the block load; run treats any non-zero value as a block
     * load.
     */
    public final int mode;
    public final int generation;
    public final Object target;
    public final Object value;
    /**
     * Mode 0 passes it to the bridge unchanged; mode 1 uses it as the block index.
     */
    public final long payload;

    public SubBoxTask(int generation, SubBoxBridge target, String value, long payload) {
        this.mode = 0;
        this.generation = generation;
        this.target = target;
        this.value = value;
        this.payload = payload;
    }

    public SubBoxTask(BlockCacheSource target, int generation, long payload, PlayMode value) {
        this.mode = 1;
        this.target = target;
        this.generation = generation;
        this.payload = payload;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SubBoxBridge.run(generation, (SubBoxBridge) target, (String) value, payload);
                return;
            default: {
                BlockCacheSource sourceInfo = (BlockCacheSource) target;
                int expectedGeneration = generation;
                long blockIndex = payload;
                PlayMode playMode = (PlayMode) value;
                // 已关闭或 generation 已变化时跳过加载；计数总会减回
                load: {
                    try {
                        if (sourceInfo.closed) {
                            break load;
                        }
                        // A generation that differs from the one captured at construction makes
                        // this load stale, so it is skipped.
                        if (expectedGeneration != sourceInfo.seekGeneration.get()) {
                            break load;
                        }
                    } catch (Throwable exception) {
                        // If reading the flags throws, the counter is still decremented before the
                        // rethrow, so it never stays raised.
                        sourceInfo.pendingLoads.decrementAndGet();
                        throw exception;
                    }
                    try {
                        // Load errors are swallowed so that the decrement below always runs.
                        sourceInfo.getBlock(blockIndex, false, playMode);
                    } catch (Throwable ignored) {}
                }
                sourceInfo.pendingLoads.decrementAndGet();
                return;
            }
        }
    }

}
