/*
 * Opens an SMB disk share for a server config and wraps it as an SmbFileSystem, which then owns
 * the client, connection, session and share. Any failure after the client is created closes the
 * client before the exception propagates.
 */
package app.remote2;

import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.Share;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import text.StringUtils;

public abstract class SmbConnector {
    public static SmbFileSystem connect(ServerConfig config, String password) throws IOException {
        String username = config.username;

        String share = config.share;
        // This is checked before any client exists, so a failure here has nothing to close.
        if (StringUtils.isBlank(share)) {
            throw new IOException("请在服务器设置里填写共享名");
        }

        // Sets a 10-second request timeout and a 15-second socket timeout, and allows negotiation
        // of several SMB dialects.
        SmbConfig smbConfig = SmbConfig.builder()
                .withTimeout(10, TimeUnit.SECONDS)
                .withSoTimeout(15, TimeUnit.SECONDS)
                .withMultiProtocolNegotiate(true)
                .build();
        SMBClient client = new SMBClient(smbConfig);
        try {
            Connection connection = client.connect(config.host, config.effectivePort());

            AuthenticationContext auth;
            boolean anonymous = StringUtils.isBlank(username);
            // A blank username logs in as guest and ignores the password and domain.
            if (anonymous) {
                auth = AuthenticationContext.guest();
            } else {
                // A null password is sent as an empty one, and a blank domain is sent as null.
                char[] passwordChars = (password == null ? "" : password).toCharArray();
                String domain = StringUtils.isBlank(config.domain) ? null : config.domain;
                auth = new AuthenticationContext(username, passwordChars, domain);
            }

            Session session = connection.authenticate(auth);
            Share smbShare = session.connectShare(share);
            // Only disk shares are accepted; a printer or pipe share is rejected here.
            if (!(smbShare instanceof DiskShare)) {
                throw new IOException("这个共享不是文件夹共享");
            }
            return new SmbFileSystem(client, connection, session, (DiskShare) smbShare);
        } catch (Exception e) {
			try {
                client.close();
            } catch (Throwable e1) {
                // 关闭失败时忽略
			}
			throw e;
        }
    }
}
