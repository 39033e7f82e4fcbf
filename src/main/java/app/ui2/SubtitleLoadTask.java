/*
 * Callback that receives the Encoding picked for a local subtitle file. It stores the choice on
 * the player and in preferences under "localSubEnc:" followed by the subtitle key, then decodes
 * the bytes it holds with that encoding and parses cues from the result. Non-empty cues replace
 * the player's local subtitle, mark the subtitle source as not online and go to
 * uploadLocalSubtitle; the subtitle UI is refreshed either way.
 */
package app.ui2;

import app.cover.PlayerPrefs;
import functions.Callback;
import app.subtitle.Encoding;
import app.subtitle.EncodingDetection;
import app.subtitle.SubtitleEncodings;
import app.subtitle.SubtitleParser;

import java.util.List;

// Applies a chosen subtitle encoding: remembers it, decodes the file again and reloads the cues.
public final class SubtitleLoadTask implements Callback {
    public final PlayerController player;
    public final String subtitleKey;
    public final String title;
    public final byte[] data;
    public final EncodingDetection decoder;

    public SubtitleLoadTask(PlayerController player, String subtitleKey, String title, byte[] data, EncodingDetection decoder) {
        this.player = player;
        this.subtitleKey = subtitleKey;
        this.title = title;
        this.data = data;
        this.decoder = decoder;
    }

    @Override
    public final Object invoke(Object value) {
        byte[] data = this.data;
        EncodingDetection decoder = this.decoder;
        Encoding encoding = (Encoding) value;
        PlayerController player = this.player;
        player.subtitleEncoding = encoding;
        String encodingName = encoding.name();
        PlayerPrefs prefs = player.prefs;
        String subtitleKey = this.subtitleKey;
        // apply() writes asynchronously, so the value may not be on disk yet when this call
        // returns.
        prefs.prefs.edit().putString("localSubEnc:".concat(subtitleKey), encodingName).apply();
        Object decoded;
        try {
            decoded = SubtitleEncodings.decode2(decoder, encoding, data);
        } catch (Throwable e) {
            decoded = new D1.c_2(e);
        }
        // A failed decode is parsed as an empty string, so the loaded subtitle stays as it was
        // unless that parse gives cues.
        List cues = SubtitleParser.parseCues((String) (decoded instanceof D1.c_2 ? "" : decoded));
        if (!cues.isEmpty()) {
            // the flag is put back to its value from before the refresh
            boolean sameFolderSubs = player.sameFolderSubs;
            String title = this.title;
            player.localSubtitle = new LoadedSubtitle(title, cues);
            player.subtitleSourceOnline = false;
            player.refreshSubtitleUi();
            player.sameFolderSubs = sameFolderSubs;
            Object text;
            try {
                text = SubtitleEncodings.decode2(decoder, encoding, data);
            } catch (Throwable e) {
                text = new D1.c_2(e);
            }
            // If this decode fails, the upload gets null text but still the raw bytes and the
            // parsed cues.
            player.uploadLocalSubtitle(title, cues, (String) (text instanceof D1.c_2 ? null : text), data);
        }
        player.refreshSubtitleUi();
        // The callback returns the result of another decode, and an exception from it is not
        // caught here.
        return SubtitleEncodings.decode2(decoder, encoding, data);
    }
}
