package app.cover;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The page script (asset subbox.js) that defines window.__subBox on every page of the browser
 * tab. The injector runs {@link #forGeneration} with the bridge's current generation and passes a
 * ScriptInjectCallback, so the bridge pushes media URLs only to the page it was injected into.
 */
public final class PageScript {
    public static final String ASSET = "subbox.js";

    private static volatile String cached;

    private PageScript() {
    }

    /** The script text, read once from the assets. */
    public static String source(Context context) throws IOException {
        String text = cached;
        if (text == null) {
            InputStream in = context.getAssets().open(ASSET);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) >= 0) {
                    out.write(buf, 0, n);
                }
                text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
            cached = text;
        }
        return text;
    }

    /** The script to evaluate on a page of generation {@code gen}. */
    public static String forGeneration(Context context, int gen) throws IOException {
        return "window.__subBoxGen=" + gen + ";\n" + source(context);
    }
}
