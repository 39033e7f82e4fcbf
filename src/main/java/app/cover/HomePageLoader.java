/*
 * Supplies the home page HTML and refreshes it in the background. loadPage prefers a cached copy
 * in the app's files directory, patches a style block into it before returning it, and otherwise
 * falls back to the bundled first_page.html asset. refresh allows one HomeRefreshTask at a time,
 * guarded by the AtomicBoolean in refreshing, which that task clears when it ends. Both methods
 * cast the Object fields to the types the first constructor stores; the second constructor fills
 * the same fields with a ViewFactory, a single-thread executor and empty strings.
 */
package app.cover;

import kotlin.text.Charsets;
import android.content.Context;

import club.alreto.subbox.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dispatch.NamedThreadFactory;
import app.ui2.ViewFactory;

public final class HomePageLoader {
    public final Object owner;
    public final Object httpClient;
    public final Object source;
    public final Object context;
    public final Object pageFile;
    public Object etagFile;
    public Serializable refreshing;

    public HomePageLoader(MainActivity mainActivity, androidx.activity.y_2 activityHost, e2.u_2 httpClient, Q1.a_2 moreMenuListener) {
        this.owner = activityHost;
        this.httpClient = httpClient;
        this.source = moreMenuListener;
        Context applicationContext = mainActivity.getApplicationContext();
        this.context = applicationContext;
        this.pageFile = new File(applicationContext.getFilesDir(), "first_page.v0210k-usertype.html");
        this.etagFile = new File(((Context) this.context).getFilesDir(), "first_page.v0210k-usertype.etag");
        this.refreshing = new AtomicBoolean(false);
    }

    public HomePageLoader(MainActivity mainActivity, PlayerPrefs playerPrefs, ApiClient dataApi) {
        this.owner = mainActivity;
        this.httpClient = playerPrefs;
        this.source = dataApi;
        this.context = new ViewFactory(mainActivity);
        this.pageFile = Executors.newSingleThreadExecutor(new NamedThreadFactory(14));
        this.refreshing = "";
        this.etagFile = "";
    }

    public final String loadPage() {
        File file = (File) this.pageFile;
        Object read;
        try {
            read = (file.isFile() && file.length() > 0) ? m2.d_2.H(file, Charsets.UTF_8) : null;
        } catch (Throwable th) {
            read = new D1.c_2(th);
        }
        // A failed read is held as a D1.c_2 and treated like a missing file, so errors fall
        // through to the bundled asset.
        String cached = (String) (read instanceof D1.c_2 ? null : read);
        if (cached != null && !Z1.i.u0(cached)) {
            // Inject the full-title style once, before the last </head>
            if (!Z1.i.m0(cached, "sub-title-full-97", false)) {
                int headIndex = Z1.i.q0(cached, "</head>", Z1.i.o0(cached), 0, true, true);
                // When no </head> is found, the cached page is returned unpatched.
                if (headIndex >= 0) {
                    cached = org.bouncycastle.jcajce.provider.digest.a_2.e(cached.substring(0, headIndex),
                            "<style id=\"sub-title-full-97\">.hot-row{align-items:flex-start!important}.hot-row .meta b{display:block!important;-webkit-line-clamp:unset!important;line-clamp:none!important;max-height:none!important;overflow:visible!important;text-overflow:clip!important;white-space:normal!important;word-break:break-word;overflow-wrap:anywhere}</style>",
                            cached.substring(headIndex));
                }
            }
            // The patched text is returned but not written back, so the style is added again on
            // every load unless the cached file already carries the marker.
            return cached;
        }
        InputStream stream;
        try {
            stream = ((Context) this.context).getAssets().open("first_page.html");
        } catch (IOException e) {
            // rethrow lets the checked IOException leave loadPage without a throws clause.
            throw rethrow(e);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
        String text;
        try {
            text = m2.l_2.I(reader);
        } catch (Throwable th) {
            android.support.v4.media.session.a_2.p(reader, th);
            throw th;
        }
        android.support.v4.media.session.a_2.p(reader, null);
        return text;
    }

    public final void refresh(boolean force, Q1.l_2 callback) {
        // A call made while a refresh is running does not wait; its callback gets false at once.
        if (!((AtomicBoolean) this.refreshing).compareAndSet(false, true)) {
            if (callback != null) {
                callback.a(Boolean.FALSE);
            }
        } else {
            Thread thread = new Thread(new HomeRefreshTask(this, force, callback, 0), "home-page-refresh");
            // As a daemon, this thread does not keep the process alive if the download is still in
            // progress at exit.
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so the cast lets any Throwable escape
     * undeclared; the RuntimeException return type only exists so callers can write throw
     * rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
