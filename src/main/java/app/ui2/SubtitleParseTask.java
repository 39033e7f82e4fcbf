/*
 * Fetches subtitle bytes through the loader, classifies them and posts a SubtitleLoadTask2 to the
 * player's handler, carrying the outcome, the bytes and every request field. The outcome is a bare
 * SubtitleError, a Failure wrapping one, or a Success with the cues, the text without its leading
 * mark, and the detected encoding. generation, autoLoad, type, name and timestamp are not read
 * here; they only pass through to the posted task.
 */
package app.ui2;

import android.os.Handler;

import app.subtitle.Encoding;
import app.subtitle.EncodingDetection;
import app.subtitle.Success;
import app.subtitle.SubtitleEncodings;
import app.subtitle.SubtitleError;
import app.subtitle.Failure;
import app.subtitle.SubtitleParser;
import text.StringUtils;

import java.util.List;

// Loads and parses a subtitle file in the background, then posts the outcome to the player's handler.
public final class SubtitleParseTask implements Runnable {
    public final PlayerController player;
    public final boolean fromSmb;
    public final Encoding encoding;
    public final Q1.a_2 loader;
    public final int generation;
    public final boolean autoLoad;
    public final String type;
    public final String name;
    public final long timestamp;

    public SubtitleParseTask(PlayerController player, boolean fromSmb, Encoding encoding, Q1.a_2 loader, int generation,
            boolean autoLoad, String type, String name, long timestamp) {
        this.player = player;
        this.fromSmb = fromSmb;
        this.encoding = encoding;
        this.loader = loader;
        this.generation = generation;
        this.autoLoad = autoLoad;
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        Q1.a_2 loader = this.loader;
        Object loaded;
        try {
            // Any loader error becomes a failed result (D1.c_2), which leaves bytes null.
            loaded = (byte[]) loader.invoke();
        } catch (Throwable e) {
            loaded = new D1.c_2(e);
        }
        boolean failed = loaded instanceof D1.c_2;
        byte[] bytes = (byte[]) (failed ? null : loaded);
        Encoding encoding = this.encoding;
        // error starts as READ and changes only for SMB read failures or oversized files, so
        // decode and marker failures always report READ.
        SubtitleError error = SubtitleError.READ;
        boolean fromSmb = this.fromSmb;
        Object outcome;
        // A read failure posts a bare SubtitleError: SMB for SMB sources, otherwise READ. Decode
        // and marker failures post it wrapped in Failure instead, so the receiver must
        // handle both shapes.
        if (bytes == null) {
            if (fromSmb) {
                error = SubtitleError.SMB;
            }
            outcome = error;
        } else if (bytes.length <= 5242880L) {
            // files up to 5 MiB are decoded and checked for SRT/VTT or ASS markers
            EncodingDetection detection = SubtitleEncodings.detectEncoding(bytes);
            Object decoded;
            try {
                decoded = SubtitleEncodings.decode2(detection, encoding, bytes);
            } catch (Throwable e) {
                decoded = new D1.c_2(e);
            }
            String text = (String) (!(decoded instanceof D1.c_2) ? decoded : null);
            if (text == null) {
                outcome = new Failure(error);
            } else {
                // A leading U+FEFF byte-order mark is removed, so it is not part of the text that
                // is searched, parsed and posted.
                String body = StringUtils.removePrefix(text, "\ufeff");
                // Any one of the three markers is enough; for example a line "00:00:01,000 -->
                // 00:00:02,000" passes on "-->", and text with none of them is reported as a READ
                // failure.
                if (!StringUtils.contains(body, "-->", false) && !StringUtils.contains(body, "[Events]", true)
                        && !StringUtils.contains(body, "Dialogue:", false)) {
                    outcome = new Failure(error);
                } else {
                    List cues = SubtitleParser.parseCues(body);
                    // Markers found but no cues parsed gives EMPTY, which tells this case apart
                    // from unreadable text.
                    if (cues.isEmpty()) {
                        SubtitleError empty = SubtitleError.EMPTY;
                        outcome = new Failure(empty);
                    } else {
                        outcome = new Success(cues, body, detection);
                    }
                }
            }
        } else {
            error = SubtitleError.BIG;
            outcome = error;
        }
        PlayerController player = this.player;
        Handler handler = player.handler;
        String name = this.name;
        long timestamp = this.timestamp;
        int generation = this.generation;
        boolean autoLoad = this.autoLoad;
        String type = this.type;
        // The bytes are posted even on failure (null when the read failed), together with the
        // loader and fromSmb.
        handler.post(new SubtitleLoadTask2(generation, player, outcome, bytes, encoding, autoLoad, type, name, timestamp, loader, fromSmb));
    }
}
