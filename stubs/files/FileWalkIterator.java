// Stand-in: kotlin.io.FileTreeWalk's iterator under the readable alias files.FileWalkIterator; hands on to the walk's own iterator.
package files;

import java.io.File;
import java.util.Iterator;

public final class FileWalkIterator implements Iterator<File> {
    private final Iterator<File> iterator;

    public FileWalkIterator(FileWalk walk) {
        this.iterator = walk.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public File next() {
        return iterator.next();
    }
}
