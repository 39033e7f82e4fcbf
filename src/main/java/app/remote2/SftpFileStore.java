/*
 * Carries out file operations on a remote host over one SFTP session. Every path goes through
 * normalizePath before it reaches sshj. Exceptions from sshj in delete, list, mkdir, rename and
 * write become IOExceptions whose text starts with an operation-specific Chinese prefix. open
 * hands back a RemoteFileSource for positional reads, and list maps raw entries to sorted
 * RemoteEntry values. close shuts the SFTP channel first and then the SSH connection.
 */
package app.remote2;

import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.sftp.FileAttributes;
import net.schmizz.sshj.sftp.FileMode;
import net.schmizz.sshj.sftp.OpenMode;
import net.schmizz.sshj.sftp.RemoteFile;
import net.schmizz.sshj.sftp.RemoteResourceInfo;
import net.schmizz.sshj.sftp.SFTPClient;

/**
 * 基于 sshj [SFTPClient] 的 [RemoteFileSystem] 实现：sshj 抛出的异常统一转成带中文说明的
 * IOException。
 */
public final class SftpFileStore implements RemoteFileSystem {
    /**
     * Owned by this store: close disconnects it after the SFTP client has been closed.
     */
    public final SSHClient ssh;

    public final SFTPClient sftp;

    public SftpFileStore(final SSHClient ssh, final SFTPClient sftp) {
        this.ssh = ssh;
        this.sftp = sftp;
    }

    @Override
    public void delete(final String absolutePath) {
        Intrinsics.checkNotNullParameter(absolutePath, "path");
        try {
            this.sftp.rm(common.ByteUtilsKt.normalizePath(absolutePath));
        } catch (final Exception cause) {
            final String message = cause.getMessage();
            // A null message falls back to the exception's simple class name. rethrow lets the
            // checked IOException escape a method that declares none.
            throw rethrow(new IOException("删除失败："
                    + (message == null ? cause.getClass().getSimpleName() : message), cause));
        }
    }

    @Override
    public RemoteFile2 open(final String absolutePath) throws IOException {
        Intrinsics.checkNotNullParameter(absolutePath, "path");
        final String clean = common.ByteUtilsKt.normalizePath(absolutePath);
        // The file is opened for reading only. An exception from open itself propagates unwrapped,
        // unlike the other operations.
        final RemoteFile file = this.sftp.open(clean, EnumSet.of(OpenMode.READ));
        final long length;
        try {
            length = file.length();
        } catch (final Throwable failure) {
            try {
                file.close();
            } catch (final IOException closeFailure) {
                failure.addSuppressed(closeFailure);
            }
            throw failure;
        }
        return new RemoteFileSource(file, length);
    }

    @Override
    public byte[] readBytes(final int maxSize, final String path) throws IOException {
        // Delegates to CoreUtils.readBytes, passing the path before maxSize.
        return app.util.CoreUtils.readBytes(this, path, maxSize);
    }

    @Override
    public List list(final String absolutePath) throws IOException {
        Intrinsics.checkNotNullParameter(absolutePath, "path");
        final String clean = common.ByteUtilsKt.normalizePath(absolutePath);
        final List<RemoteResourceInfo> raw;

        try {
            raw = this.sftp.ls(clean);
        } catch (final Exception cause) {
            final String message = cause.getMessage();
            throw new IOException("列目录失败："
                    + (message == null ? cause.getClass().getSimpleName() : message), cause);
        }

        Intrinsics.checkNotNull(raw);
        final List<RemoteEntry> mapped = new ArrayList<>();

        for (final RemoteResourceInfo info : raw) {
            final String name = info.getName();
            final RemoteEntry entry;

            // 跳过 "."、".." 和空名。
            if (!Intrinsics.areEqual(name, ".") && !Intrinsics.areEqual(name, "..")) {
                Intrinsics.checkNotNull(name);
                if (name.length() != 0) {
                    final FileAttributes attributes = info.getAttributes();
                    // Only the DIRECTORY type counts as a folder. Links and other types are
                    // treated as files and keep their reported size.
                    final boolean isDirectory = attributes.getType() == FileMode.Type.DIRECTORY;
                    // childPath joins the normalised parent, not the caller's raw path, with the
                    // entry name.
                    final String childPath = common.ByteUtilsKt.joinPath(clean, name);
                    final long size = isDirectory ? 0L : attributes.getSize();
                    entry = new RemoteEntry(size, 0L, name, childPath, isDirectory);
                } else {
                    entry = null;
                }
            } else {
                entry = null;
            }

            if (entry != null) {
                mapped.add(entry);
            }
        }

        // Folders first, then by name.
        return MediaFiles.sortListing(mapped);
    }

    @Override
    public void mkdir(final String absolutePath) throws IOException {
        Intrinsics.checkNotNullParameter(absolutePath, "path");
        try {
            this.sftp.mkdir(common.ByteUtilsKt.normalizePath(absolutePath));
        } catch (final Exception cause) {
            // A null message becomes an empty string, so the checks below never see null.
            final String msg = cause.getMessage() == null ? "" : cause.getMessage();

            // Any message containing "Failure" or "already" is reported as a name clash, and that
            // exception carries no cause.
            if (text.StringUtils.contains(msg, "Failure", false) || text.StringUtils.contains(msg, "already", false)) {
                throw new IOException("同名文件或目录已存在");
            }

            // Otherwise a blank message falls back to the class name, and the cause is chained.
            throw new IOException("新建文件夹失败："
                    + (text.StringUtils.isBlank(msg) ? cause.getClass().getSimpleName() : msg), cause);
        }
    }

    @Override
    public void rename(final String oldAbsolutePath, final String newAbsolutePath) {
        Intrinsics.checkNotNullParameter(oldAbsolutePath, "path");
        Intrinsics.checkNotNullParameter(newAbsolutePath, "newPath");
        try {
            // Both the old and the new path are normalised, the same way as in every other
            // operation.
            this.sftp.rename(
                    common.ByteUtilsKt.normalizePath(oldAbsolutePath),
                    common.ByteUtilsKt.normalizePath(newAbsolutePath)
            );
        } catch (final Exception cause) {
            final String message = cause.getMessage();
            throw rethrow(new IOException("重命名失败："
                    + (message == null ? cause.getClass().getSimpleName() : message), cause));
        }
    }

    @Override
    public void write(final String absolutePath, final InputStream source, final long sizeHint) {
        Intrinsics.checkNotNullParameter(absolutePath, "path");
        try {
            // CREAT makes a missing file and TRUNC empties an existing one, so the upload replaces
            // the whole file.
            final RemoteFile file = this.sftp.open(
                    common.ByteUtilsKt.normalizePath(absolutePath),
                    EnumSet.of(OpenMode.WRITE, OpenMode.CREAT, OpenMode.TRUNC)
            );

            try {
                final byte[] buf = new byte[64 * 1024];
                long offset = 0;
                int read;

                // Copies until read returns -1, writing each chunk at a running offset. For a
                // 150000-byte stream whose reads fill the buffer, writes land at 0, 65536 and
                // 131072, and the last one is 18928 bytes long.
                while ((read = source.read(buf)) >= 0) {
                    file.write(offset, buf, 0, read);
                    offset += read;
                }
            } catch (final Throwable failure) {
                // 关闭文件，关闭失败挂到原异常上。
                android.support.v4.media.session.a_2.p(file, failure);
                // Rethrown to the outer catch, which wraps any Exception as an upload failure; an
                // Error passes through unwrapped.
                throw failure;
            }
            android.support.v4.media.session.a_2.p(file, null);
        } catch (final Exception cause) {
            final String message = cause.getMessage();
            throw rethrow(new IOException("上传失败："
                    + (message == null ? cause.getClass().getSimpleName() : message), cause));
        }
    }

    @Override
    public void close() {
        // Each step has its own catch, so the SSH connection is disconnected even when closing the
        // SFTP client fails; both errors are dropped.
        try {
            this.sftp.close();
        } catch (final Throwable ignore) {
        }

        try {
            this.ssh.disconnect();
        } catch (final Throwable ignore) {
        }
    }

    // 不声明受检异常地原样重新抛出。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
