/*
 * Applies the outcome of loading a local subtitle file to PlayerController, but only while kind
 * still equals host.sessionId. On Success it stores the bytes, encoding and detection, restores
 * the saved offset, adds a candidate row if needed, installs the cues, refreshes the UI and
 * uploads the subtitle. On Failure or SubtitleError it reports the error, and for the SMB error it
 * also supplies a ScheduledCall built from startTime, callback and flag.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.os.SystemClock;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.List;

import app.cover.PlayerPrefs;
import app.subtitle.Encoding;
import app.subtitle.Failure;
import app.subtitle.Success;
import app.subtitle.SubtitleCandidate;
import app.subtitle.SubtitleEncodings;
import app.subtitle.SubtitleError;

public final class SubtitleLoadTask2 implements Runnable {
    public final int kind;
    public final PlayerController host;
    public final Object data;
    public final byte[] bytes;
    public final Encoding source;
    public final boolean fromCache;
    public final String lang;
    public final String name;
    public final long startTime;
    public final Q1.a_2 callback;
    public final boolean flag;

    public SubtitleLoadTask2(int kind, PlayerController host, Object data, byte[] bytes, Encoding source,
            boolean fromCache, String lang, String name, long startTime, Q1.a_2 callback, boolean flag) {
        this.kind = kind;
        this.host = host;
        this.data = data;
        this.bytes = bytes;
        this.source = source;
        this.fromCache = fromCache;
        this.lang = lang;
        this.name = name;
        this.startTime = startTime;
        this.callback = callback;
        this.flag = flag;
    }

    public final void run() {
        PlayerController host = this.host;
        // Ignore results that belong to an outdated load session
        if (kind == host.sessionId) {
            Object data = this.data;
            boolean success = data instanceof Success;
            String str = this.name;
            boolean fromCache = this.fromCache;
            if (success) {
                byte[] bytes = this.bytes;
                host.subtitleBytes = bytes;
                host.subtitleEncoding = this.source;
                Success loaded = (Success) data;
                host.detectedEncoding = loaded.detection;
                // fromCache is recorded as sameFolderSubs and also decides below whether a toast
                // appears. Remote subtitles are switched off because the local file now supplies
                // the cues.
                host.sameFolderSubs = fromCache;
                host.remoteSubtitlesInUse = false;
                List extensions = SubtitleEncodings.subtitleExtensions;
                String buildCacheKey = SubtitleEncodings.buildCacheKey(this.lang, str);
                PlayerPrefs playerPrefs = host.prefs;
                playerPrefs.getClass();
                Intrinsics.checkNotNullParameter(buildCacheKey, "key");
                // The offset is read from the preference localSubOff: plus the cache key built
                // from lang and name, and is 0 when nothing was saved for that key.
                host.localSubtitleOffsetMs = playerPrefs.prefs.getLong("localSubOff:".concat(buildCacheKey), 0L);
                List list = host.subtitleCues;
                boolean alreadyListed = false;
                // The candidate list is scanned by name, so loading the same file twice adds no
                // second row.
                if (!list.isEmpty()) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        if (Intrinsics.areEqual(((SubtitleCandidate) it.next()).name, str)) {
                            alreadyListed = true;
                            break;
                        }
                    }
                }
                if (!alreadyListed) {
                    List extensions2 = SubtitleEncodings.subtitleExtensions;
                    PlaySource listRequest = host.currentMedia;
                    String title;
                    // A missing media or a null title falls back to the empty string before the
                    // language suffix is looked up from title and name.
                    if (listRequest == null || (title = listRequest.title) == null) {
                        title = "";
                    }
                    String languageSuffix = SubtitleEncodings.getLanguageSuffix(title, str);
                    List candidates = host.subtitleCues;
                    long size = bytes.length;
                    // The row takes the byte count as its size (a 2048-byte file gives 2048), the
                    // constant 9, the name, and a language label that is 未标语言 when no suffix was
                    // found. callback is kept as its source.
                    String str2 = languageSuffix != null ? SubtitleEncodings.languageDisplayName(languageSuffix) : "未标语言";
                    SubtitleCandidate loadedRow = new SubtitleCandidate(size, 9, str, str2);
                    loadedRow.source = this.callback;
                    host.subtitleCues = E1.i.b0(candidates, loadedRow);
                }
                List cues = loaded.cues;
                host.localSubtitle = new LoadedSubtitle(str, cues);
                host.subtitleSourceOnline = false;
                host.refreshSubtitleUi();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                host.tracker.reportSubtitleMatch(elapsedRealtime, "local", null);
                host.refreshControls();
                // Only a load with fromCache set shows the toast with the abbreviated name. The
                // upload call runs in either case with name, cues, text and raw bytes.
                if (fromCache) {
                    LinearLayout currentToast = CustomToast.currentToast;
                    String message = org.bouncycastle.jcajce.provider.digest.a_2.u("已加载本地字幕 ",
                            SubtitleEncodings.abbreviateName(str));
                    CustomToast.show(host.activity, message, null);
                }
                host.uploadLocalSubtitle(str, cues, loaded.text, bytes);
                return;
            }
            if (data instanceof Failure) {
                host.reportLocalSubtitleError(str, ((Failure) data).error, fromCache, null);
            } else if (data instanceof SubtitleError) {
                SubtitleError error = (SubtitleError) data;
                ScheduledCall scheduledCall = null;
                // Only the SMB error gets a ScheduledCall. Any other SubtitleError or a Failure is
                // reported with null, and data of any other type changes nothing.
                if (data == SubtitleError.SMB) {
                    scheduledCall = new ScheduledCall(host, str, this.startTime, this.callback, this.flag);
                }
                host.reportLocalSubtitleError(str, error, fromCache, scheduledCall);
            }
        }
    }
}
