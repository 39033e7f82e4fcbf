package app.logstore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The on-disk log: lines are appended to {@code rotated}; when it grows past {@link #MAX_BYTES} it
 * becomes {@code current} (replacing the older one) and a new file starts. Logger2 reads both
 * files (the older {@code current} first, then {@code rotated}, the newest) for the problem report,
 * synchronized on this sink.
 */
public final class LogSink {
    /** Size at which the file appended to is rotated; with the older file the log keeps up to 2 MiB. */
    public static final long MAX_BYTES = 1048576;

    /** The older file, what {@link #rotated} became when it was full. */
    public final File current;
    /** The file being appended to. */
    public final File rotated;

    public LogSink(File dir) {
        this.current = new File(dir, "app.log.1");
        this.rotated = new File(dir, "app.log");
    }

    /** Appends one formatted entry; failures are swallowed so logging never throws. */
    public final void append(String entry) {
        synchronized (this) {
            try {
                File dir = this.rotated.getParentFile();
                if (dir != null && !dir.isDirectory()) {
                    dir.mkdirs();
                }
                if (this.rotated.length() >= MAX_BYTES) {
                    this.current.delete();
                    if (!this.rotated.renameTo(this.current)) {
                        this.rotated.delete();
                    }
                }
                FileOutputStream out = new FileOutputStream(this.rotated, true);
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
