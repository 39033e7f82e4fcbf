/*
 * Lists the shares on an SMB host by opening a fresh client for each call, authenticating, and
 * querying the srvsvc pipe over that session. listShares stores its client in a volatile field so
 * that close(), called from another thread, can shut it and break a blocked call. The finally
 * block clears and closes that client on every path. Once close() has run, cancelled stays set, so
 * every later listShares call fails with an IOException right after creating its client.
 */
package app.remote2;

import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.rapid7.client.dcerpc.mssrvs.ServerService;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo0;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo1;
import com.rapid7.client.dcerpc.transport.RPCTransport;
import com.rapid7.client.dcerpc.transport.SMBTransportFactories;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import collections.CollectionUtils;
import text.StringUtils;

/**
 * SMB 共享列举（srvsvc）。同步阻塞。
 * 使用独立连接；调用方可从另一线程 {@link #close()} 取消。
 */
public final class ShareLister implements Closeable {

	public final ShareQuery query;
	public volatile SMBClient client;          // close() 从另一线程关它以打断阻塞中的列举
	public volatile boolean cancelled;

	public ShareLister(ShareQuery query) {
		this.query=query;
	}

	// 从另一线程关闭可取消进行中的列举
	@Override public void close() {
		cancelled=true;
		var c=client;
		if (c != null) try { c.close(); } catch (Throwable ignored) {}
	}

	/**
	 * 列出主机上的共享。优先 srvsvc.shareinfo1（带类型），失败时回落 shareinfo0。
	 * @throws IOException 连接或 RPC 失败
	 */
	public List<SmbShare> listShares() throws IOException {
		SMBClient smbClient=new SMBClient(SmbConfig.builder()
				.withTimeout(10,TimeUnit.SECONDS).withSoTimeout(10,TimeUnit.SECONDS)
				.withMultiProtocolNegotiate(true).build());
		// Storing the client before checking cancelled covers both orders: a close() that came
		// earlier is caught by the flag, and one that comes later closes this client.
		client=smbClient;
		try {
			if (cancelled) throw new IOException("已取消");
			// The port defaults to 445 when the query leaves it null.
			Connection conn=smbClient.connect(query.host, (query.port!=null)?query.port:445);
			Session sess;
			if (StringUtils.isBlank(query.username)) {
				// 匿名：先 guest，失败再 anonymous
				try { sess=conn.authenticate(AuthenticationContext.guest()); }
				catch (Throwable t) { sess=conn.authenticate(AuthenticationContext.anonymous()); }
			} else {
				// A blank domain is passed as null rather than as an empty or whitespace string.
				sess=conn.authenticate(new AuthenticationContext(query.username,
						query.password.toCharArray(),StringUtils.isBlank(query.domain)?null:query.domain));
			}
			RPCTransport transport=SMBTransportFactories.SRVSVC.getTransport(sess);
			ServerService service=new ServerService(transport);
	
			Object result=null;
			// 首选带 type 的 shareinfo1，失败时回落 shareinfo0
			try {
				// Any failure here, even partway through the loop, discards the partial list and
				// falls back to shareinfo0, whose entries carry a null type. A failure in that
				// fallback propagates to the caller.
				Iterable<NetShareInfo1> shares=service.getShares1();
				int capacity=CollectionUtils.sizeOf(shares);
				ArrayList<SmbShare> list=new ArrayList<>(capacity);
				for (NetShareInfo1 s:shares) {
					list.add(new SmbShare(s.getNetName(),s.getType()));
				}
				result=list;
			} catch (Throwable t) {
				// shareinfo1 失败 → shareinfo0（无 type）
				Iterable<NetShareInfo0> shares0=service.getShares0();
				int capacity=CollectionUtils.sizeOf(shares0);
				ArrayList<SmbShare> list=new ArrayList<>(capacity);
				for (NetShareInfo0 s:shares0) {
					list.add(new SmbShare(s.getNetName(),null));
				}
				result=list;
			}
			return (List<SmbShare>) result;
		} finally {
			client=null;
			try { smbClient.close(); } catch (Throwable ignored) {}
		}
	}
}
