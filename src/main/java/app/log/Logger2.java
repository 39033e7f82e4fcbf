/*
 * Formats each log line with time, level, tag and redacted text, prints it to logcat, and, while a
 * sink is set, queues the same text on one background thread. readLogTail reads the stored files
 * back for upload after briefly waiting for queued work. The crash handler uses formatEntry and
 * crashSink, so crash text matches normal lines.
 */
package app.log;

import E1.h_2;
import E1.j_2;

import Z1.i;
import Z1.q_2;

import android.util.Log;

import app.dispatch.NamedThreadFactory;
import app.logstore.LogSink;
import app.tasks.SyncCallback;
import app.ui.DispatchTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// Log facade: every line goes to android.util.Log and, while a sink is set,
// is also appended to the on-disk log on a single background thread.
public final class Logger2 {

    /**
     * While this is null, lines go only to logcat, and readLogTail returns an empty array. It is
     * volatile, so logging threads and the crash handler see the latest sink without locking.
     */
    public static volatile LogSink crashSink;

    /**
     * Shared across threads, since DateTimeFormatter is immutable. It uses the device's time zone,
     * and the pattern has no year.
     */
    public static final DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault());

    /**
     * A single worker thread, so queued tasks run one at a time in submission order. readLogTail
     * relies on this to wait for entries queued before it.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1));

    public static final void error(String tag, String message, Throwable th) {
        write('E', tag, message, th);
    }

    // Render a single log line (shared by [write] and the uncaught-exception handler,
    // so the crash trace uses the identical format and redaction). Appends
    // " | ExceptionClass: message" for a caught throwable, truncates to 4000 chars,
    // redacts credentials, then indents embedded newlines by 4 spaces.
    public static String formatEntry(char level, String tag, String message, Throwable th, long timeMillis) {
        if (th != null) {
            String thMessage = th.getMessage();
            message = message + " | " + th.getClass().getSimpleName() + ": " + (thMessage == null ? "" : thMessage);
        }
        String body = q_2.j0(SensitiveDataRedactor.redact(i.M0(4000, message)), "\n", "\n    ");
        return timeFormat.format(Instant.ofEpochMilli(timeMillis)) + " " + level + "/" + tag + ": " + body + "\n";
    }

    public static final void info(String tag, String message) {
        write('I', tag, message, null);
    }

    // Returns at most the last 1 MiB of the log files; when cut, the partial first line is dropped.
    public static final byte[] readLogTail() throws IOException {
        LogSink sink = crashSink;
        if (sink == null) {
            return new byte[0];
        }
        try {
            // A task submitted to the same single-thread executor runs only after every task
            // queued before it. Waiting up to 2 seconds for it lets earlier entries be handled
            // first. A timeout or failure is ignored, and reading continues.
            executor.submit(new SyncCallback(1)).get(2L, TimeUnit.SECONDS);
        } catch (Throwable unused) {
        }
        synchronized (sink) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Only the older and newest files that exist and are non-empty are read.
            Iterable logFiles = j_2.K(new File[]{sink.older, sink.newest});
            ArrayList destination = new ArrayList();
            for (Object obj : logFiles) {
                File file = (File) obj;
                if (file.isFile()) {
                    if (file.length() > 0) {
                        destination.add(obj);
                    }
                }
            }
            long max = 1048576;
            ArrayList arraylist = new ArrayList();
            List newestFirst;
            // With both files present the list is reversed, so the newest file is read first and
            // gets the byte budget first.
            if (destination.size() <= 1) {
                newestFirst = E1.i.h0(destination);
            } else {
                newestFirst = E1.i.j0(destination);
                Collections.reverse(newestFirst);
            }
            Iterator it = newestFirst.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object element = it.next();
                File file2 = (File) element;
                // Once the budget is used up, older files are skipped entirely.
                if (max <= 0) {
                    break;
                }
                long length = file2.length();
                // Example: with a newest file of 819200 bytes and an older one of 600 KiB, all of
                // the newest file is read, then the last 229376 bytes of the older one, leaving
                // max at 0.
                long tailBytes = Math.min(length, max);
                RandomAccessFile raf = new RandomAccessFile(file2, "r");
                try {
                    raf.seek(length - tailBytes);
                    byte[] bytes = new byte[(int) tailBytes];
                    raf.readFully(bytes);
                    // Inserting at index 0 restores chronological order, so the older chunk comes
                    // before the newest one.
                    arraylist.add(0, bytes);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        android.support.v4.media.session.a_2.p(raf, e);
                    }
                }
                android.support.v4.media.session.a_2.p(raf, null);
                max -= tailBytes;
            }
            ArrayList chunks = arraylist;
            Iterator chunkIterator = chunks.iterator();
            while (chunkIterator.hasNext()) {
                byteArrayOutputStream.write((byte[]) chunkIterator.next());
            }
            byte[] arrayStart = byteArrayOutputStream.toByteArray();
            // max reaches 0 only when a file was cut or the files total exactly 1048576 bytes. In
            // that case everything up to and including the first line feed is dropped. It is kept
            // when that line feed is the final byte, which would leave nothing.
            if (max <= 0) {
                if (arrayStart.length != 0) {
                    int newline = 0;
                    int size = arrayStart.length;
                    while (true) {
                        if (newline >= size) {
                            newline = -1;
                            break;
                        }
                        if (10 == arrayStart[newline]) {
                            break;
                        }
                        newline++;
                    }
                    if (newline >= 0 && newline < arrayStart.length - 1) {
                        arrayStart = h_2.Z(arrayStart, newline + 1, arrayStart.length);
                    }
                }
            }
            return arrayStart;
        }
    }

    public static final void warn(String tag, String message, Throwable th) {
        write('W', tag, message, th);
    }

    public static void write(char level, String tag, String message, Throwable th) {
        long timeMillis = System.currentTimeMillis();
        String entry = formatEntry(level, tag, message, th, timeMillis);
        // E maps to 6, W to 5 and any other level to 4, matching Log.ERROR, Log.WARN and Log.INFO.
        int priority = level != 'E' ? level != 'W' ? 4 : 5 : 6;
        try {
            // Logcat adds its own time and tag, so only the text after the first ": " is printed, without trailing whitespace.
            String text = i.H0(entry, ": ", entry);
            int end = text.length();
            while (end > 0 && R.g_2.A(text.charAt(end - 1))) {
                end--;
            }
            Log.println(priority, "SubBox/".concat(tag), text.subSequence(0, end).toString());
        } catch (Throwable unused) {
        }
        // Read once from the volatile field, so the null check and the task use the same sink.
        LogSink sink = crashSink;
        if (sink == null) {
            return;
        }
        try {
            // Gives the sink and the complete formatted entry to a task on the single background
            // thread, so entries are processed in call order. A rejected submission is ignored.
            executor.execute(new DispatchTask(sink, 15, entry));
        } catch (Throwable unused2) {
        }
    }
}
