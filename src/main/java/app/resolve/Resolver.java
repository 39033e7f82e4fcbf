/*
 * Opens a remote file system for a saved server id. It looks up the server's settings, loads its
 * password and connects with the client for its protocol. A second method maps a remote address to
 * its server's protocol label for logs.
 */
package app.resolve;

import kotlin.Pair;
import app.remote2.FtpClientStore;
import app.remote2.RemoteFileSystem;
import app.remote2.ServerConfig;
import app.remote2.SmbConnector;
import app.remote2.WebDavClient;
import R.CommonUtils;
import app.ui2.AppUtils;
import app.util.CoreUtils;
import java.io.IOException;
import media.extractor.RemoteServerManager;
import org.apache.commons.net.ftp.FTPClient;

/**
 * 按服务器编号打开远程文件系统：从服务器列表取出设置、从机密库取出密码，再按协议连接。
 * 调用方负责关闭返回的文件系统。
 */
public final class Resolver {
    public final RemoteServerManager serverStore;

    public Resolver(RemoteServerManager serverStore) {
        this.serverStore = serverStore;
    }

    public RemoteFileSystem open(String id) throws IOException {
        ServerConfig config = serverStore.findServer(id);
        if (config == null) {
            throw new IOException("找不到这个服务器，可能已被删除");
        }
        // With no stored password the connection is tried with an empty one rather than failing.
        String password = serverStore.loadPassword(id);
        if (password == null) {
            password = "";
        }
        // The cases follow the protocol's ordinal, so reordering the enum's constants changes
        // which connector runs. Any other ordinal fails as an IOException.
        switch (config.protocol.ordinal()) {
            case 0:
                return SmbConnector.connect(config, password);
            case 1: {
                // The FTP client is connected here first, then wrapped together with the settings
                // and password.
                FTPClient client = app.util.AppUtils.connectFtp(config, password);
                return new FtpClientStore(config, password, client);
            }
            case 2:
                return new WebDavClient(config, CoreUtils.buildHttpClient(config, password));
            case 3:
                return AppUtils.openSftpSession(config, password);
            default:
                throw new IOException("不支持的协议：" + config.protocol);
        }
    }

    /** subbox-remote 地址所属服务器的协议名（如 "SMB"），供日志显示；地址不符或服务器不存在时返回 null。 */
    public String lookupName(String uri) {
        // The pair's first value is the server id. An address that does not parse gives null, not
        // an exception.
        Pair parsed = CommonUtils.parseRemoteUri(uri);
        if (parsed == null) {
            return null;
        }
        ServerConfig config = serverStore.findServer((String) parsed.getFirst());
        return config == null ? null : config.protocol.label;
    }
}
