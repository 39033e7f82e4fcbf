// Stand-in: kotlin.io.FileTreeWalk (as made by File.walkBottomUp()) under the readable alias files.FileWalk; hands on to kotlin-stdlib.
package files;

import java.io.File;
import java.util.Iterator;
import kotlin.io.FilesKt;
import kotlin.sequences.Sequence;

public final class FileWalk implements Sequence<File> {
    private final Sequence<File> walk;

    public FileWalk(File start) {
        this.walk = FilesKt.walkBottomUp(start);
    }

    @Override
    public Iterator<File> iterator() {
        return walk.iterator();
    }
}
