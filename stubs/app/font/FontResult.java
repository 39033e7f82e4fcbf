// Stand-in: androidx.core.provider.FontsContractCompat.FontInfo under the renamed name app.font.FontResult (uri, resultCode as fields); is-a the real one.
package app.font;

import android.net.Uri;

import androidx.core.provider.FontsContractCompat;

public class FontResult extends FontsContractCompat.FontInfo {
    public final Uri uri;
    public final int resultCode;

    public FontResult(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
        super(uri, ttcIndex, weight, italic, resultCode);
        this.uri = uri;
        this.resultCode = resultCode;
    }

    public FontResult(FontsContractCompat.FontInfo info) {
        this(info.getUri(), info.getTtcIndex(), info.getWeight(), info.isItalic(), info.getResultCode());
    }
}
