// Stand-in: an R8 merge under the renamed name app.compat.CompatHelper: androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback (onLoaded, onFailed) plus statics from androidx.core (TraceCompat.beginSection, TypefaceCompatUtil.mmap) and the audio manager lookup; hands on to the real ones.
package app.compat;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.os.TraceCompat;

import app.emoji.MetadataRepo;

import java.nio.MappedByteBuffer;

public abstract class CompatHelper {
    public abstract void onLoaded(MetadataRepo repo);

    public abstract void onFailed(Throwable throwable);

    /** TraceCompat.beginSection(sectionName) */
    public static void beginSection(String sectionName) {
        TraceCompat.beginSection(sectionName);
    }

    /** TypefaceCompatUtil.mmap(context, null, uri): the font file mapped, or null. */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        return (MappedByteBuffer) TypefaceCompatUtil.mmap(context, null, uri);
    }

    /** The context's AudioManager. */
    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
