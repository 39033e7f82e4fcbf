/*
 * Media3 DataSource that picks a delegate by URI scheme on each open and forwards later calls to
 * it. open stores the chosen delegate in active; read, getUri and getResponseHeaders use it, and
 * close closes and clears it, so calls must follow the open, read, close order.
 */
package app.playback;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 按 scheme 分流：subbox-remote 交给远端源 [UriDataSource]，其它交给本地源。
 */
public final class SchemeRoutingSource implements DataSource {
    public final DefaultDataSource localSource;
    public final UriDataSource remoteSource;
    public DataSource active;

    public SchemeRoutingSource(DefaultDataSource localSource, UriDataSource remoteSource) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Listeners go to both delegates, since which one will serve a given open is not known
        // until open runs.
        localSource.addTransferListener(transferListener);
        remoteSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // The scheme match is exact and case-sensitive; a URI without a scheme gives null and goes
        // to localSource.
        DataSource target = Intrinsics.areEqual(dataSpec.uri.getScheme(), "subbox-remote") ? remoteSource : localSource;
        // active is set before open runs, so if open throws, a later close still reaches that
        // delegate.
        active = target;
        return target.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        DataSource active = this.active;
        // Reading before open or after close throws IOException instead of reading from a stale
        // delegate.
        if (active == null) throw new IOException("未打开");
        return active.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        DataSource active = this.active;
        return active != null ? active.getUri() : null;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        DataSource active = this.active;
        if (active != null) {
            Map<String, List<String>> headers = active.getResponseHeaders();
            if (headers != null) {
                return headers;
            }
        }
        // Never returns null: a missing delegate or null headers both give an empty map.
        return java.util.Collections.emptyMap();
    }

    @Override
    public void close() throws IOException {
        try {
            DataSource active = this.active;
            if (active != null) {
                active.close();
            }
        } finally {
            // The finally block clears active even when close throws, so a later read fails rather
            // than using the closed delegate.
            this.active = null;
        }
    }
}
