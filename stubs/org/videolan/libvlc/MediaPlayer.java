// Stand-in: org.videolan.libvlc.MediaPlayer (libVLC's native player, which can't load on this machine). It decodes nothing:
// on play() it reads the media's uri (file, content, http/https) on a worker thread, takes the length and video size from
// its MP4 boxes (nativecore.Mp4Boxes, as the native decoder stand-in does), and then sends the libVLC events a real player
// sends (opening, buffering, playing, length, vout, time, paused, stopped, end, error) on the main looper; media it can't
// read gives the error event.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import nativecore.Mp4Boxes;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {
    /** libvlc_state_t values, as returned by getPlayerState(). */
    public static final int STATE_IDLE = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_ENDED = 6;
    public static final int STATE_ERROR = 7;

    public enum ScaleType {
        SURFACE_BEST_FIT,
        SURFACE_FIT_SCREEN,
        SURFACE_FILL,
        SURFACE_16_9,
        SURFACE_4_3,
        SURFACE_ORIGINAL
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int MediaChanged = 256;
        public static final int Opening = 258;
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int TimeChanged = 267;
        public static final int PositionChanged = 268;
        public static final int SeekableChanged = 269;
        public static final int PausableChanged = 270;
        public static final int LengthChanged = 273;
        public static final int Vout = 274;
        public static final int ESAdded = 276;
        public static final int ESDeleted = 277;
        public static final int ESSelected = 278;
        public static final int RecordChanged = 286;

        public final int type;
        public long arg1;
        public long arg2;
        public float argf1;

        public Event(int type) {
            this.type = type;
        }

        public Event(int type, long arg1, long arg2, float argf1) {
            this.type = type;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.argf1 = argf1;
        }

        public long getTimeChanged() {
            return arg1;
        }

        public long getLengthChanged() {
            return arg1;
        }

        public float getBuffering() {
            return argf1;
        }

        public boolean getSeekable() {
            return arg1 != 0;
        }

        public boolean getPausable() {
            return arg1 != 0;
        }

        public int getVoutCount() {
            return (int) arg1;
        }

        public int getEsChangedType() {
            return (int) arg1;
        }

        public int getEsChangedID() {
            return (int) arg2;
        }
    }

    private static final long TICK_MS = 250L;

    public final LibVLC libVlc;
    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private int state = STATE_IDLE;
    private boolean opened;
    private long timeMs;
    private long lengthMs;
    private long playingSince = -1L;
    private int openCount;
    private int spuTrack = -1;
    private IMedia.VideoTrack videoTrack;
    public VLCVideoLayout attachedLayout;
    public ScaleType videoScale = ScaleType.SURFACE_BEST_FIT;
    public boolean released;

    /**
     * Sends only TimeChanged, every 250 ms from the wall clock while playing; libVLC also sends
     * PositionChanged, which this stub never does.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            long time = getTime();
            fire(new Event(Event.TimeChanged, time, 0L, 0f));
            if (lengthMs > 0L && time >= lengthMs) {
                fire(new Event(Event.EndReached));
                return;
            }
            main.postDelayed(this, TICK_MS);
        }
    };

    public MediaPlayer(LibVLC libVlc) {
        this.libVlc = libVlc;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the layout; the display manager, subtitle and texture-view arguments are ignored
     * and no video surface is made, whereas libVLC creates its video output views here.
     */
    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles, boolean textureView) {
        this.attachedLayout = layout;
    }

    public void detachViews() {
        this.attachedLayout = null;
    }

    /**
     * Only records the scale; libVLC would resize the video output to it.
     */
    public void setVideoScale(ScaleType type) {
        this.videoScale = type;
    }

    public void setMedia(Media media) {
        stopTicking();
        this.media = media;
        this.opened = false;
        this.timeMs = 0L;
        this.lengthMs = 0L;
        this.state = STATE_IDLE;
        this.openCount++;
        this.videoTrack = null;
        fire(new Event(Event.MediaChanged));
    }

    public IMedia getMedia() {
        return media;
    }

    public void play() {
        if (media == null || state == STATE_PLAYING || state == STATE_OPENING) {
            return;
        }
        if (opened && state != STATE_ENDED && state != STATE_STOPPED && state != STATE_ERROR) {
            startPlaying();
            return;
        }
        if (state == STATE_ENDED || state == STATE_STOPPED) {
            timeMs = 0L;
        }
        state = STATE_OPENING;
        fire(new Event(Event.Opening));
        final int open = openCount;
        final Uri uri = media.uri;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Mp4Boxes boxes = probe(uri);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (open != openCount || state != STATE_OPENING) {
                            return;
                        }
                        if (boxes == null) {
                            state = STATE_ERROR;
                            fire(new Event(Event.EncounteredError));
                            return;
                        }
                        opened = true;
                        if (boxes.width > 0 && boxes.height > 0) {
                            videoTrack = new IMedia.VideoTrack(boxes.width, boxes.height);
                        }
                        // Buffering is sent once at 100 percent, and the state never passes
                        // through STATE_BUFFERING.
                        fire(new Event(Event.Buffering, 0L, 0L, 100f));
                        fire(new Event(Event.LengthChanged, boxes.durationMs, 0L, 0f));
                        fire(new Event(Event.SeekableChanged, 1L, 0L, 0f));
                        fire(new Event(Event.PausableChanged, 1L, 0L, 0f));
                        startPlaying();
                        // Sent with a count of 1 even when the boxes give no video size, while
                        // libVLC reports the video outputs it really creates.
                        fire(new Event(Event.Vout, 1L, 0L, 0f));
                    }
                });
            }
        }, "vlc-open");
        worker.setDaemon(true);
        worker.start();
    }

    private void startPlaying() {
        state = STATE_PLAYING;
        playingSince = SystemClock.elapsedRealtime();
        fire(new Event(Event.Playing));
        main.removeCallbacks(ticker);
        main.postDelayed(ticker, TICK_MS);
    }

    private void stopTicking() {
        if (playingSince >= 0L) {
            timeMs = getTime();
            playingSince = -1L;
        }
        main.removeCallbacks(ticker);
    }

    public void pause() {
        if (state != STATE_PLAYING) {
            return;
        }
        stopTicking();
        state = STATE_PAUSED;
        fire(new Event(Event.Paused));
    }

    public void stop() {
        stopTicking();
        openCount++;
        if (state == STATE_IDLE || state == STATE_STOPPED) {
            return;
        }
        opened = false;
        timeMs = 0L;
        state = STATE_STOPPED;
        fire(new Event(Event.Stopped));
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getPlayerState() {
        return state;
    }

    /**
     * Derived from the wall clock, not decoded frames: with timeMs 2000 and 1500 ms since
     * playingSince it gives 3500, capped at the length.
     */
    public long getTime() {
        long t = timeMs;
        if (playingSince >= 0L) {
            t += SystemClock.elapsedRealtime() - playingSince;
        }
        return lengthMs > 0L ? Math.min(t, lengthMs) : t;
    }

    public long setTime(long time) {
        if (!opened) {
            return -1L;
        }
        timeMs = Math.max(0L, time);
        if (playingSince >= 0L) {
            playingSince = SystemClock.elapsedRealtime();
        }
        fire(new Event(Event.TimeChanged, timeMs, 0L, 0f));
        return timeMs;
    }

    /** The media length in ms; 0 until the media is opened. */
    public long getLength() {
        return lengthMs;
    }

    /**
     * Accepts any index and always returns true; libVLC returns false for a track it can't select.
     */
    public boolean setSpuTrack(int index) {
        spuTrack = index;
        return true;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    /** The video size the media's boxes give, or null when they give none. */
    public IMedia.VideoTrack getCurrentVideoTrack() {
        return videoTrack;
    }

    public void release() {
        stop();
        released = true;
        listener = null;
    }

    /** Delivers an event to the listener as libVLC does; tests use it to play the end or an error. */
    public void fire(Event event) {
        // Calls the listener at once on the caller's thread, so events from setMedia, pause, stop
        // and setTime arrive before those calls return; libVLC posts its events to a handler
        // instead.
        if (event.type == Event.EndReached) {
            stopTicking();
            state = STATE_ENDED;
        } else if (event.type == Event.EncounteredError) {
            stopTicking();
            state = STATE_ERROR;
        } else if (event.type == Event.LengthChanged) {
            lengthMs = event.arg1;
        }
        EventListener l = listener;
        if (l != null) {
            l.onEvent(event);
        }
    }

    /** The media's boxes as libVLC's demuxer finds them; null when the media can't be read or played. */
    private Mp4Boxes probe(Uri uri) {
        Mp4Boxes boxes = new Mp4Boxes();
        try (MediaSource source = new MediaSource(uri)) {
            return uri != null && boxes.read(source, source.size, 16L << 20) == null ? boxes : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The media read as libVLC's access modules read it (file, content, http/https); other schemes can't be read. */
    private final class MediaSource implements Mp4Boxes.Source, Closeable {
        private final Uri uri;
        private InputStream in;
        private long offset;
        /** The file's size; 0 when not known. */
        final long size;

        MediaSource(Uri uri) {
            this.uri = uri;
            String path = uri == null ? null : uri.getPath();
            size = uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme())) && path != null ? new File(path).length() : 0L;
        }

        @Override
        public byte[] readFully(int n) throws IOException {
            byte[] out = new byte[n];
            for (int done = 0; done < n; ) {
                int read = in.read(out, done, n - done);
                if (read < 0) {
                    return null;
                }
                done += read;
                offset += read;
            }
            return out;
        }

        @Override
        public long seekTo(long target) {
            try {
                close();
                in = open(target);
                offset = target;
                return target;
            } catch (IOException | RuntimeException e) {
                return -1L;
            }
        }

        @Override
        public long offset() {
            return offset;
        }

        private InputStream open(long at) throws IOException {
            String scheme = uri.getScheme();
            InputStream stream;
            if (scheme == null || "file".equals(scheme)) {
                stream = new FileInputStream(uri.getPath());
            } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                stream = libVlc.context.getContentResolver().openInputStream(uri);
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Range", "bytes=" + at + "-");
                if (libVlc.userAgentHttp != null) {
                    connection.setRequestProperty("User-Agent", libVlc.userAgentHttp);
                }
                int code = connection.getResponseCode();
                if (code != 200 && code != 206) {
                    connection.disconnect();
                    throw new IOException("HTTP " + code);
                }
                stream = connection.getInputStream();
                if (code == 206) {
                    return stream;
                }
            } else {
                throw new IOException("no access module for " + scheme);
            }
            if (stream == null) {
                throw new IOException("can't open " + uri);
            }
            stream.skipNBytes(at);
            return stream;
        }

        @Override
        public void close() throws IOException {
            if (in != null) {
                in.close();
                in = null;
            }
        }
    }
}
