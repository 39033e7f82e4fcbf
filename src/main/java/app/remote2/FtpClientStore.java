/*
 * Serves a remote folder tree over FTP through one connected FTPClient that the caller passes in.
 * delete, list and rename are synchronized methods on that client. open only normalizes the path
 * and hands the saved settings and host to FtpFile, so this client is never passed on. Listing
 * tries MLSD first and falls back to LIST, and rename checks the target name with a listing before
 * it asks the server. close logs out and then disconnects the shared client.
 */
package app.remote2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import collection.ArrayCopyUtil;
import common.ByteUtilsKt;
import text.StringOps;
import app.util.CoreUtils;

/**
 * FTP file system over one shared client, whose commands go one at a time (a folder left before it
 * loaded and the next one list at once). Upload and mkdir always throw. Each opened file gets its
 * own connection from AppUtils.connectFtp.
 */
public final class FtpClientStore implements RemoteFileSystem {

    public final ServerConfig settings;
    public final String host;
    /**
     * Only delete, list and rename use this client under the instance lock, so each of their
     * command exchanges finishes before the next one starts.
     */
    public final FTPClient ftpClient;

    public FtpClientStore(ServerConfig settings, String host, FTPClient ftpClient) {
        this.settings = settings;
        this.host = host;
        this.ftpClient = ftpClient;
    }

    @Override
    public void write(String path2, InputStream inputStream, long length) throws IOException {
        throw new IOException("这个协议不支持上传");
    }

    @Override
    public void close() {
        // logout and disconnect sit in separate try blocks, so a failed logout still lets the
        // socket close. Each step is skipped once the client reports it is no longer connected.
        try {
            if (ftpClient.isConnected()) ftpClient.logout();
        } catch (Throwable ignored) {
        }
        try {
            if (ftpClient.isConnected()) ftpClient.disconnect();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public RemoteFile2 open(String path2) {
        // The FtpFile constructor connects and queries the size, so calling open already costs a
        // network round trip.
        String normalized = ByteUtilsKt.normalizePath(path2);
        return new FtpFile(settings, host, normalized);
    }

    @Override
    public byte[] readBytes(int size, String path2) throws IOException {
        return CoreUtils.readBytes(this, path2, size);
    }

    @Override
    public synchronized void delete(String path2) throws IOException {
    	var n = ByteUtilsKt.normalizePath(path2);
        // A false result means the server refused. Its last reply text, trimmed, becomes the
        // exception message, and a missing or blank reply falls back to the fixed delete-failure
        // text.
        if (ftpClient.deleteFile(n)) {
            return;
        }
        String reply = ftpClient.getReplyString();
        String message;
        if (reply != null) {
        	reply = StringOps.trim(reply).toString();
        	if (reply != null) {
        		if (StringOps.isBlank(reply)) {
        			reply = null;
        		}
        		if (reply == null) {
        			message = "删除失败";
        		} else {
        			message = reply;
        		}
        	} else {
        		message = "删除失败";
        	}
        } else {
    		message = "删除失败";
        }
        throw new IOException(message);
    }

    @Override
    public synchronized List<RemoteEntry> list(String path2) throws IOException {
        Object listResult;
        var normalized = ByteUtilsKt.normalizePath(path2);
        try {
        	// Any throwable from mlistDir is caught, and the next line then reads the result as
        	// null. A server without MLSD therefore reaches the LIST fallback instead of failing
        	// the whole listing.
        	listResult = ftpClient.mlistDir(normalized);
        } catch (Throwable ex) {
        	listResult = new D1.c_2(ex);
        }
        FTPFile[] mlistFiles = (listResult instanceof D1.c_2) ? null : (FTPFile[]) listResult;
        if (mlistFiles != null) {
            // An array that arrived with a reply code outside 200–299, such as 500 for an unknown
            // command, is dropped as well, and LIST runs instead.
            int reply = ftpClient.getReplyCode();
            if (200 > reply || reply >= 300) mlistFiles = null;
        }
        // MLSD 不可用时退回 LIST
        FTPFile[] listed = mlistFiles;
        if (listed == null) {
            // LIST is the last attempt. A null here throws with the trimmed server reply added to
            // the message.
            listed = ftpClient.listFiles(normalized);
            if (listed == null) {
                String reply = ftpClient.getReplyString();
                String message = org.bouncycastle.jcajce.provider.digest.a_2.u("列目录失败：",
                        reply != null ? StringOps.trim(reply).toString() : null);
                throw new IOException(message);
            }
        }
        List<FTPFile> files = ArrayCopyUtil.toArrayList(listed);
        List<RemoteEntry> entries = new ArrayList<>();
        for (FTPFile file : files) {
            RemoteEntry entry = null;
            String name = file.getName();
            if (name != null) {
            	// Names may carry a path prefix, as in pub/a.txt, so only the text after the last
            	// '/' is kept. The entries ".", ".." and empty names are skipped, so only children
            	// remain.
            	var displayName = StringOps.substringAfterLast(name, '/', name);
                if (!displayName.equals(".") && !displayName.equals("..") && displayName.length() != 0) {
                    String entryPath = ByteUtilsKt.joinPath(normalized, displayName);
                    boolean directory = file.isDirectory();
                    long size = file.getSize();
                    entry = new RemoteEntry(size, 0L, displayName, entryPath, directory);
                }
            }
            if (entry != null) entries.add(entry);
        }

        return MediaFiles.sortListing(entries);
    }

    @Override
    public void mkdir(String path2) throws IOException {
        throw new IOException("这个协议不支持新建文件夹");
    }

    @Override
    public synchronized void rename(String path2, String newPath) throws IOException {
    	var oldPath = ByteUtilsKt.normalizePath(path2);
    	var newMountPath = ByteUtilsKt.normalizePath(newPath);
        // A name that is taken is refused, as on the other protocols (many FTP servers replace it).
        String parent = ByteUtilsKt.parentPath(newMountPath);
        // list also locks on this, and Java monitors are reentrant, so this nested call runs and
        // the existence check and the rename stay under one hold of the lock. A null parent means
        // the root "/".
        for (RemoteEntry entry : list(parent == null ? "/" : parent)) {
            if (entry.path.equals(newMountPath)) throw new IOException("目标文件已存在");
        }
        // A false result means the server refused the rename. The trimmed last reply becomes the
        // message, or the fixed rename-failure text when the reply is missing or blank.
        if (ftpClient.rename(oldPath, newMountPath)) {
            return;
        }
        String message;
        String reply = ftpClient.getReplyString();
        if (reply != null) {
        	reply = StringOps.trim(reply).toString();
        	if (reply != null) {
        		if (StringOps.isBlank(reply)) reply = null;
        		if (reply == null) message = "重命名失败";
        		else message = reply;
        	} else {
        		message = "重命名失败";
        	}
        } else {
    		message = "重命名失败";
        }
        throw new IOException(message);
    }
}
