/*
 * Background job that pre-reads regions of a remote file into a block cache. For each listed
 * offset it walks block-aligned chunks up to 2 MiB or the end of the file, skipping blocks the
 * cache already returns and reading and storing the rest. Before each offset and each block it
 * rechecks that the request is still current and that fetchCounter still equals the captured
 * generation, and it stops silently once either changes. Failures are logged only while the job is
 * still current, and the file is closed in every case.
 */
package app.playback;

import android.os.SystemClock;

import app.log.Logger2;
import app.remote2.RemoteFile2;
import text.StringUtils;
import app.util.AppUtils;
import app.util.CoreUtils;
import club.lorsaren.player.PlaybackController;
import media.extractor.RemoteServerManager;

import java.util.Iterator;
import java.util.List;

public final class PrewarmTask implements Runnable {
    public final PlaybackController player;
    public final int requestId;
    public final int generation;
    public final String path;
    public final Object offsets;
    public final long fileSize;
    public final int chunkSize;
    public final RemoteServerManager cache;

    public PrewarmTask(PlaybackController player,
                int requestId,
                int generation,
                String path,
                List offsets,
                long fileSize,
                int chunkSize,
                RemoteServerManager cache) {
        this.player = player;
        this.requestId = requestId;
        this.generation = generation;
        this.path = path;
        this.offsets = offsets;
        this.fileSize = fileSize;
        this.chunkSize = chunkSize;
        this.cache = cache;
    }

    @Override
    public final void run() {
        PlaybackController controller = this.player;
        int id = this.requestId;
        int gen = this.generation;
        String filePath = this.path;
        Object regionOffsets = this.offsets;
        long size = this.fileSize;
        int blockSize = this.chunkSize;
        RemoteServerManager blockCache = this.cache;
        RemoteFile2 file = null;
        try {
            if (controller.isCurrentGeneration(id)) {
                if (controller.fetchCounter.get() != gen) {
                    return;
                }
                file = (RemoteFile2) controller.sourceOpener.lookup(filePath).c;
                Iterator iterator = ((List) regionOffsets).iterator();
                while (iterator.hasNext()) {
                    long offset = ((Number) iterator.next()).longValue();
                    if (!controller.isCurrentGeneration(id) || controller.fetchCounter.get() != gen) {
                        return;
                    }
                    // Warm up to 2 MiB of blocks starting at this offset.
                    long limit = AppUtils.minLong(offset + 2097152L, size);
                    long started = SystemClock.elapsedRealtime();
                    long position = offset;
                    int written = 0;
                    while (position < limit
                            && controller.isCurrentGeneration(id)
                            && controller.fetchCounter.get() == gen) {
                        // Positions are rounded down to block boundaries. With blockSize 65536 and
                        // position 100000, block is 1 and blockOffset is 65536, and the next
                        // position is 131072. So the first block may start before offset, and
                        // written counts whole blocks.
                        long block = position / blockSize;
                        long blockOffset = block * blockSize;
                        // The final block is shortened to the bytes left in the file. A
                        // non-positive length only arises once blockOffset reaches the file size.
                        int length = (int) Math.min(blockSize, size - blockOffset);
                        if (length <= 0) {
                            break;
                        }
                        // A non-null readBlock result is taken as already cached, so the block
                        // counts toward written without a file read.
                        if (blockCache.readBlock(length, block) != null) {
                            written += length;
                            position = blockOffset + blockSize;
                            continue;
                        }
                        byte[] data = new byte[length];
                        int actual = file.readAt(blockOffset, length, data);
                        // A short read ends this offset's loop but not the job; the outer loop
                        // moves on to the next offset.
                        if (actual != length) {
                            break;
                        }
                        blockCache.writeBlock(block, data);
                        written += actual;
                        position = blockOffset + blockSize;
                    }
                    long elapsed = SystemClock.elapsedRealtime() - started;
                    Logger2.info(
                            "remote",
                            "后台预热点完成："
                                    + CoreUtils.formatSize(offset)
                                    + " "
                                    + CoreUtils.formatSize(written)
                                    + "/"
                                    + elapsed
                                    + "ms"
                    );
                }
                if (controller.isCurrentGeneration(id) && controller.fetchCounter.get() == gen) {
                    Logger2.info("remote", "后台预热全部完成");
                }
                return;
            }
            return;
        } catch (Exception error) {
            // Errors from a cancelled job are dropped. Only a still-current job logs the exception
            // class and message, treating a null message as empty and passing the text to truncate
            // with 200.
            if (controller.isCurrentGeneration(id) && controller.fetchCounter.get() == gen) {
                String message = error.getClass().getSimpleName();
                StringBuilder detail = new StringBuilder();
                detail.append("后台预热失败：").append(message).append(": ");
                String text = error.getMessage();
                if (text == null) {
                    text = "";
                }
                detail.append(text);
                Logger2.warn("remote", StringUtils.truncate(200, detail.toString()), null);
            }
        } finally {
            // Errors from close are swallowed so they cannot replace the outcome of the run.
            if (file != null) {
                try {
                    file.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
