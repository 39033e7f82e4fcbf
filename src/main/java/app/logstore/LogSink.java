package app.logstore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The on-disk log: lines are appended to {@code newest}; when it grows past {@link #MAX_BYTES} it
 * becomes {@code older} (replacing the last one) and a new file starts. Logger2 reads both
 * files ({@code older} first, then {@code newest}) for the problem report,
 * synchronized on this sink.
 */
public final class LogSink {
    /** Size at which the file appended to is rotated; with the older file the log keeps up to 2 MiB. */
    public static final long MAX_BYTES = 1048576;

    /** The older file, what {@link #newest} became when it was full. */
    public final File older;
    /** The file being appended to. */
    public final File newest;

    public LogSink(File dir) {
        this.older = new File(dir, "app.log.1");
        this.newest = new File(dir, "app.log");
    }

    /** Appends one formatted entry; failures are swallowed so logging never throws. */
    public final void append(String entry) {
        synchronized (this) {
            try {
                File dir = this.newest.getParentFile();
                if (dir != null && !dir.isDirectory()) {
                    dir.mkdirs();
                }
                if (this.newest.length() >= MAX_BYTES) {
                    this.older.delete();
                    if (!this.newest.renameTo(this.older)) {
                        this.newest.delete();
                    }
                }
                FileOutputStream out = new FileOutputStream(this.newest, true);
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
