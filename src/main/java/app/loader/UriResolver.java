/*
 * Turns an opened stream and its Uri into a ParsedResult for UriLoadable.
 */
package app.loader;

import androidx.media3.datasource.DataSourceInputStream;
import parsing.ParsedResult;

import android.net.Uri;

import java.io.IOException;

public interface UriResolver {
    ParsedResult resolve(Uri uri, DataSourceInputStream in) throws IOException;
}
