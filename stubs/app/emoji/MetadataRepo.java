// Stand-in: androidx.emoji2.text.MetadataRepo under the renamed name app.emoji.MetadataRepo (typeface + metadata list); the real constructor is private, so a small holder.
package app.emoji;

import android.graphics.Typeface;

public final class MetadataRepo {
    public final Typeface typeface;
    public final J.b_2 metadataList;

    public MetadataRepo(Typeface typeface, J.b_2 metadataList) {
        this.typeface = typeface;
        this.metadataList = metadataList;
    }
}
