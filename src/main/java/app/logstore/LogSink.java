package app.logstore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The on-disk log: lines are appended to {@code current}; when it grows past {@link #MAX_BYTES}
 * it becomes {@code rotated} (replacing the older one) and a new current file starts. Logger2
 * reads both files (newest last) for the problem report, synchronized on this sink.
 */
public final class LogSink {
    /** Size at which the current file is rotated; with the rotated file the log keeps up to 2 MiB. */
    public static final long MAX_BYTES = 1048576;

    public final File current;
    public final File rotated;

    public LogSink(File dir) {
        this.current = new File(dir, "app.log");
        this.rotated = new File(dir, "app.log.1");
    }

    /** Appends one formatted entry; failures are swallowed so logging never throws. */
    public final void append(String entry) {
        synchronized (this) {
            try {
                File dir = this.current.getParentFile();
                if (dir != null && !dir.isDirectory()) {
                    dir.mkdirs();
                }
                if (this.current.length() >= MAX_BYTES) {
                    this.rotated.delete();
                    if (!this.current.renameTo(this.rotated)) {
                        this.current.delete();
                    }
                }
                FileOutputStream out = new FileOutputStream(this.current, true);
                try {
                    out.write(entry.getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
