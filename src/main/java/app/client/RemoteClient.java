package app.client;

import android.net.Uri;

import java.io.IOException;

import app.remote2.RemoteFile2;
import app.remote2.ServerConfig;
import app.remote2.SmbFileStream;
import app.remote2.SmbFileSystem;
import com.hierynomus.msfscc.fileinformation.FileStandardInformation;
import com.hierynomus.smbj.share.File;
import app.remote2.RemoteFileSystem;
import app.resolve.Resolver;

/**
 * Opens a file of a saved server named by a subbox-remote://&lt;server id&gt;/&lt;path&gt; URI (the URIs
 * the network tab plays): the result holds the server's file system (a), the path (b) and the
 * opened file (c). Like the Kotlin callers expect, I/O errors leave undeclared.
 */
public final class RemoteClient {
    public final Resolver resolver;

    public RemoteClient(Resolver resolver) {
        this.resolver = resolver;
    }

    public final D1.f_2 lookup(String uri) {
        RemoteFileSystem opening = null;
        try {
            Uri parsed = Uri.parse(uri);
            if (!"subbox-remote".equals(parsed.getScheme()) || parsed.getHost() == null) {
                throw new IOException("不是远程文件地址：" + uri);
            }
            String path = parsed.getPath() == null || parsed.getPath().isEmpty() ? "/" : parsed.getPath();
            RemoteFileSystem fs = resolver.open(parsed.getHost());
            opening = fs;
            RemoteFile2 file;
            if (fs instanceof SmbFileSystem) {
                // SMB files are read through SmbFileStream, which reconnects after a network change
                // and breaks reads that hang.
                SmbFileSystem smb = (SmbFileSystem) fs;
                ServerConfig config = resolver.serverStore.findServer(parsed.getHost());
                String password = resolver.serverStore.loadPassword(config.id);
                File smbFile = smb.openFile2(path);
                long length = smbFile.getFileInformation(FileStandardInformation.class).getEndOfFile();
                file = new SmbFileStream(config, password == null ? "" : password, path, smb, smbFile, length, 4000L, 0L);
            } else {
                // The callers keep the file alone: closing it ends the server connection this lookup opened too.
                RemoteFile2 opened = fs.open(path);
                file = new RemoteFile2() {
                    public int read(long position, byte[] buffer, int offset, int count) {
                        return opened.read(position, buffer, offset, count);
                    }

                    public int readAt(long position, int count, byte[] buffer) {
                        return opened.readAt(position, count, buffer);
                    }

                    public long getLength() throws IOException {
                        return opened.getLength();
                    }

                    public void useSeekTimeout() {
                        opened.useSeekTimeout();
                    }

                    public void interruptRead() {
                        opened.interruptRead();
                    }

                    public void close() throws IOException {
                        try {
                            opened.close();
                        } finally {
                            fs.close();
                        }
                    }
                };
            }
            return new D1.f_2(fs, path, file);
        } catch (IOException | RuntimeException e) {
            // A file that can't be opened ends the server connection this lookup opened.
            if (opening != null) try { opening.close(); } catch (IOException ignored) {}
            throw RemoteClient.<RuntimeException>rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
