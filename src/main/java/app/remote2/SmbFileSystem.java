/*
 * Implements RemoteFileSystem on one connected SMB disk share, holding the client, connection,
 * session and share it was built with. Listing, opening, deleting and renaming convert the path
 * with ByteUtilsKt.toSmbPath and call the share directly, while creating folders and uploading
 * always throw IOException. An opened file becomes an SmbFileSource holding a read handle and the
 * size queried at open time.
 */
package app.remote2;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.msfscc.fileinformation.FileStandardInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.protocol.commons.EnumWithValue;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import app.util.CoreUtils;
import common.ByteUtilsKt;

public final class SmbFileSystem implements RemoteFileSystem {
    public final SMBClient smbClient;
    public final Connection connection;
    public final Session session;
    public final DiskShare diskShare;

    public SmbFileSystem(SMBClient client, Connection connection, Session session, DiskShare diskShare) {
        this.smbClient = client;
        this.connection = connection;
        this.session = session;
        this.diskShare = diskShare;
    }

    @Override
    public final void close() {
        // Resources close innermost first: share, session, connection, then client. Each failure
        // is swallowed so the later ones still get closed.
        try {
            this.diskShare.close();
        } catch (Throwable e1) {
            // 关闭失败时忽略
        }

        try {
            this.session.close();
        } catch (Throwable e2) {
            // 关闭失败时忽略
        }

        try {
            this.connection.close();
        } catch (Throwable e3) {
            // 关闭失败时忽略
        }

        try {
            this.smbClient.close();
        } catch (Throwable e4) {
            // 关闭失败时忽略
        }
    }

    @Override
    public final void delete(String path) {
        // The path is converted to the share's path form before the file delete.
        String smbPath = ByteUtilsKt.toSmbPath(path);

        this.diskShare.rm(smbPath);
    }

    @Override
    public final List list(String path) {
        // The normalized path is kept as the base for each entry's absolute path, while only the
        // SMB form is sent to the server.
        String base = ByteUtilsKt.normalizePath(path);
        String smbPath = ByteUtilsKt.toSmbPath(base);

        Iterable iterable = this.diskShare.list(smbPath);

        // 跳过 . 和 ..，也跳过隐藏文件
        ArrayList list = new ArrayList();
        for (Object item : iterable) {
            FileIdBothDirectoryInformation entry = (FileIdBothDirectoryInformation) item;
            String name = entry.getFileName();
            RemoteEntry dirent = null;

            if (!Objects.equals(name, ".") && !Objects.equals(name, "..")) {
                long attributes = entry.getFileAttributes();
                if (!EnumWithValue.EnumUtils.isSet(attributes, FileAttributes.FILE_ATTRIBUTE_HIDDEN)) {
                    boolean isDirectory = EnumWithValue.EnumUtils.isSet(attributes, FileAttributes.FILE_ATTRIBUTE_DIRECTORY);
                    String absolutePath = ByteUtilsKt.joinPath(base, name);
                    long size = entry.getEndOfFile();
                    long modified;
                    // An entry without a usable write time is kept with modified set to 0 rather
                    // than dropped from the listing.
                    try {
                        modified = entry.getLastWriteTime().toEpochMillis();
                    } catch (Throwable e) {
                        // 取不到修改时间就当 0
                        modified = 0L;
                    }
                    // size is the end-of-file byte count from the listing, and modified is in
                    // epoch milliseconds.
                    dirent = new RemoteEntry(
                            size,
                            modified,
                            name,
                            absolutePath,
                            isDirectory
                    );
                }
            }

            if (dirent != null) {
                list.add(dirent);
            }
        }

        return MediaFiles.sortListing(list);
    }

    @Override
    public final void mkdir(String path) throws IOException {
        // This always fails, so callers must expect IOException for folder creation on SMB.
        throw new IOException("这个协议不支持新建文件夹");
    }

    @Override
    public final RemoteFile2 open(String path) {
        // openFile2 asks for read access with FILE_OPEN, so a missing file fails here instead of
        // being created.
        File remoteFile = openFile2(path);

        long fileLength;
        try {
            // The size is read once here and the returned source never refreshes it, so later
            // growth of the file is not seen.
            fileLength = remoteFile.getFileInformation(FileStandardInformation.class).getEndOfFile();
        } catch (RuntimeException e) {
            // The handle opened above is closed, so a failed size query leaves none open.
            remoteFile.closeSilently();
            throw e;
        }

        return new SmbFileSource(remoteFile, fileLength);
    }

    @Override
    public final byte[] readBytes(int maxLength, String path) throws IOException {
        return CoreUtils.readBytes(this, path, maxLength);
    }

    @Override
    public final void rename(String oldPath, String newPath) {
        String oldSmbPath = ByteUtilsKt.toSmbPath(oldPath);
        // SMB renames through an open handle, and that handle needs DELETE access on the source.
        EnumSet access = EnumSet.of(AccessMask.DELETE);

        // try-with-resources closes the handle after the rename, and also when rename throws.
        try (DiskEntry entry = this.diskShare.openFile(
                oldSmbPath,
                access,
                null,
                SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN,
                null
        )) {
            entry.rename(ByteUtilsKt.toSmbPath(newPath));
        }
    }

    @Override
    public final void write(String path, InputStream data, long length) throws IOException {
        throw new IOException("这个协议不支持上传");
    }

    /**
     * Opens an existing file for reading only, sharing read, write and delete with other openers,
     * so a file already open elsewhere can still be read. FILE_OPEN fails when the path does not
     * exist.
     */
    public final File openFile2(String path) {
        String smbPath = ByteUtilsKt.toSmbPath(path);
        EnumSet access = EnumSet.of(AccessMask.GENERIC_READ);

        File remoteFile = this.diskShare.openFile(smbPath, access, null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);

        return remoteFile;
    }
}
