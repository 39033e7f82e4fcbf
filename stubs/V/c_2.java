// Stand-in: androidx.media3.datasource.BaseDataSource under its shrunk name V.c_2 (i = open, m/n/b/d = transferInitializing/Started, bytesTransferred, transferEnded); is-a the real one.
package V;

import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSpec;
import java.io.IOException;

public abstract class c_2 extends BaseDataSource {
    /** The DataSpec of the open() in progress, for transferInitializing. */
    private DataSpec opening;

    protected c_2(boolean isNetwork) {
        super(isNetwork);
    }

    /** open(dataSpec) */
    public abstract long i(k_2 dataSpec) throws IOException;

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        opening = dataSpec;
        return i(new k_2(dataSpec));
    }

    /** transferInitializing(dataSpec) */
    protected final void m() {
        transferInitializing(opening);
    }

    /** transferStarted(dataSpec) */
    protected final void n(k_2 dataSpec) {
        transferStarted(dataSpec.spec);
    }

    /** bytesTransferred(count) */
    protected final void b(int count) {
        bytesTransferred(count);
    }

    /** transferEnded() */
    protected final void d() {
        transferEnded();
    }
}
