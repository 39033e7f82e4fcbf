/*
 * Loads one resource by opening a stream over a byte-counting StatsDataSource and handing the
 * connected Uri and the stream to a UriResolver. The resolver's return value is kept in result,
 * and the stream is closed even if the resolver throws.
 */
package app.loader;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceInputStream;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.StatsDataSource;
import app.dispatch.Constants;
import session.SessionConfig;

import android.net.Uri;

import java.io.IOException;
import java.util.Objects;

public final class UriLoadable implements Loadable {

    public final StatsDataSource dataSource;
    public final DataSpec dataSpec;
    public final UriResolver resolver;
    public final long loadId;
    public final int loadType;

    /**
     * volatile, so a value written on the loading thread is visible to threads that read it
     * afterward.
     */
    public volatile Object result;

    public UriLoadable(DataSource dataSource, DataSpec dataSpec, UriResolver resolver) {
        this.dataSource = new StatsDataSource(dataSource);
        this.dataSpec = dataSpec;
        this.loadType = 4;
        this.resolver = resolver;
        this.loadId = SessionConfig.idCounter.getAndIncrement();
    }

    @Override
    public void load() throws IOException {
        // Resets the byte counter so the stats cover only this load.
        dataSource.resetBytesRead();
        DataSourceInputStream in = new DataSourceInputStream(dataSource, dataSpec);
        try {
            in.open();
            // Read after open(), since a DataSource reports a Uri only while open; a null Uri
            // throws NullPointerException.
            Uri connectionUri = dataSource.getUri();
            result = resolver.resolve(Objects.requireNonNull(connectionUri), in);
        } finally {
            Constants.closeQuietly(in);
        }
    }

    @Override
    public void cancelLoad() { }
}
