/*
 * Common operations on a remote server addressed by path strings: listing, opening files as
 * RemoteFile2 handles, uploading from a stream of known size, making directories, deleting,
 * renaming, and reading a file's bytes up to a limit.
 */
package app.remote2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface RemoteFileSystem extends Closeable {
    List list(String path) throws IOException, ParserConfigurationException, SAXException;

    RemoteFile2 open(String path) throws IOException;

    void write(String path, InputStream input, long size) throws IOException;

    void mkdir(String path) throws IOException;

    void delete(String path) throws IOException;

    void rename(String from, String to) throws IOException;

    byte[] readBytes(int limit, String path) throws IOException;
}
