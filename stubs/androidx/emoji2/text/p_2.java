// Stand-in: androidx.emoji2.text.FontRequestEmojiCompatConfig.FontRequestMetadataLoader under its shrunk name androidx.emoji2.text.p_2 (a = mContext, d = mLock, h = mCallback, b() = retrieveFontInfo, a() = cleanUp); the real class is package-private, so a small copy over the real FontsContractCompat.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import app.compat.CompatHelper;
import app.font.FontResult;

public final class p_2 {
    /** mContext */
    public final Context a;
    public final FontRequest request;
    /** mLock */
    public final Object d = new Object();
    /** mCallback */
    public CompatHelper h;

    public p_2(Context context, FontRequest request) {
        this.a = context.getApplicationContext();
        this.request = request;
    }

    /** retrieveFontInfo(): the first font the provider returns. */
    public FontResult b() {
        FontsContractCompat.FontFamilyResult result;
        try {
            result = FontsContractCompat.fetchFonts(a, null, request);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new RuntimeException("provider not found", e);
        }
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FontResult(fonts[0]);
    }

    /** cleanUp(): drops the callback. */
    public void a() {
        synchronized (d) {
            h = null;
        }
    }
}
