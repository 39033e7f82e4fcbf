package app.client;

import R.CommonUtils;

import app.remote2.Protocol;
import app.remote2.RemoteFile2;
import app.remote2.RemoteFileSystem;
import app.remote2.ServerConfig;
import app.remote2.SmbConnector;
import app.remote2.SmbFileStream;
import app.remote2.SmbFileSystem;
import app.resolve.Resolver;

import com.hierynomus.msfscc.fileinformation.FileStandardInformation;
import com.hierynomus.smbj.share.File;

import java.io.IOException;

/**
 * Opens the file a subbox-remote://&lt;server id&gt;/&lt;path&gt; address names, for the player.
 * The returned (server, file system, file) triple's file owns what it reads through: an SMB file
 * is a reconnecting SmbFileStream on its own connection, FTP and WebDAV files need nothing else
 * open, and an SFTP file keeps its session (the triple's file system) open.
 */
public final class RemoteClient {
    public final Resolver resolver;

    public RemoteClient(Resolver resolver) {
        this.resolver = resolver;
    }

    public D1.f_2 lookup(String uri) throws IOException {
        values.ValuePair parsed = CommonUtils.parseRemoteUri(uri);
        if (parsed == null) {
            throw new IOException("远程地址格式不对");
        }
        String id = (String) parsed.first;
        String path = (String) parsed.second;
        ServerConfig config = resolver.serverStore.findServer(id);
        if (config == null) {
            throw new IOException("找不到这个服务器，可能已被删除");
        }
        if (config.protocol == Protocol.SMB) {
            String password = resolver.serverStore.loadPassword(id);
            SmbFileSystem connection = SmbConnector.connect(config, password);
            try {
                File file = connection.openFile2(path);
                long length = file.getFileInformation(FileStandardInformation.class).getEndOfFile();
                return new D1.f_2(config, connection, new SmbFileStream(config, password, path, connection, file, length, 4000L, 0L));
            } catch (IOException | RuntimeException e) {
                connection.close();
                throw e;
            }
        }
        RemoteFileSystem fileSystem = resolver.resolve(id);
        RemoteFile2 file;
        try {
            file = fileSystem.open(path);
        } catch (IOException | RuntimeException e) {
            fileSystem.close();
            throw e;
        }
        if (config.protocol != Protocol.SFTP) {
            fileSystem.close();
        }
        return new D1.f_2(config, fileSystem, file);
    }
}
