package app.loader;

import java.io.IOException;

/** Work a Loader runs on its thread; cancelLoad may be called from another thread. */
public interface Loadable {
    void cancelLoad();

    void load() throws IOException;
}
