/*
 * Serves positioned reads of one SMB file through a connection and open file handle that can be
 * replaced. Every read holds readLock. Before reading it may replace the connection after a
 * network change, or drop it before a far read that follows a failed one. It then schedules a
 * timeout task and runs the read through a_2.N. disconnectSocket and reconnect swap the connection
 * and file only while holding lock, and hand the old ones to a shared pool for closing. close()
 * and interruptRead() break a stuck read from another thread by closing the socket underneath it.
 */
package app.remote2;

import android.os.SystemClock;
import android.support.v4.media.session.a_2;

import com.hierynomus.smbj.share.File;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import app.dispatch.NamedThreadFactory;
import app.log.Logger2;
import app.playback.PlayerSeekTask;
import app.cover.DispatchTask;
import app.media3.SessionTask;

import refs.RetryCounter;
import app.util.CoreUtils;

/**
 * SMB 文件读句柄：读带超时；网络变化或远距离读（且上次读失败过）时先换一条连接。
 */
public final class SmbFileStream implements RemoteFile2 {

  public final ServerConfig context;
  public final String password, path;
  /**
   * The connection and file go null together in disconnectSocket and are set together at the end
   * of reconnect, each time while holding lock.
   */
  public SmbFileSystem connection;
  public File file;
  /**
   * Total file size, used as the end-of-file bound by read and readAt.
   */
  public final long length;

  public final ReentrantLock lock = new ReentrantLock();        // 保护连接创建/关闭
  public final ReentrantLock readLock = new ReentrantLock();    // 串行读（单会话）

  // 读代次：每次读自增；interruptRead() 把当时的代次记到 lastGeneration
  public final AtomicInteger generation = new AtomicInteger();
  /**
   * Starts at -1 so that no read generation, which counts from 1, matches it before the first
   * interruptRead().
   */
  public final AtomicInteger lastGeneration = new AtomicInteger(-1);

  // 远距离读的超时；useSeekTimeout() 后调到 12s
  public volatile long timeoutMs = 4000L;
  // 网络变更计数的基线
  public volatile int networkEpoch = NetworkChangeLog.changeCount.get();
	
	public volatile boolean closed;
	// 正在进行 SMB 读：用于 interruptRead() 打断卡住的读（仅在本流真的在读时才断链）
	public volatile boolean reading;
	// 读的超时任务，读完即取消
	public volatile ScheduledFuture timeoutTask;

  // 上次成功读的位置（用于判定远距离读）
  public volatile long lastOffset = -1L;

  // 上次读失败（且不是被 interruptRead() 打断）：下次远距离读前先换一条连接
  public volatile boolean lastReadFailed;

  // 旧文件/连接的后台关闭任务；重连前最多等 2000ms
  public final ConcurrentLinkedDeque<Future> pending = new ConcurrentLinkedDeque<>();
  // 后台关闭旧文件/连接的线程池
  public static final ExecutorService ioPool = Executors.newCachedThreadPool(
      new NamedThreadFactory(10));
  // 各流共用的单线程调度，用于读超时任务
  public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(
      new NamedThreadFactory(9));

  public SmbFileStream(ServerConfig context, String password, String path,
                SmbFileSystem connection, File file, long length, long timeout, long startFrom) {
    this.context = context;
    this.password = password;
    this.path = path;
    this.connection = connection;
    this.file = file;
    this.length = length;
    this.timeoutMs = timeout;
    // startFrom seeds the far-read baseline; passing -1 means the first read counts as far only
    // when it lies beyond 8 MiB.
    this.lastOffset = startFrom;
  }

  // ---------- 服务接口 ----------

  @Override
	public long getLength() { return length; }

	@Override
	public void close() {
		// Set before teardown so that interruptRead and reconnect, which check it while holding
		// lock, stop touching the connection.
		closed = true;
		// 取消读超时任务
		var t = timeoutTask; if (t != null) t.cancel(false);
		timeoutTask = null;
		// 拆断连接
		lock.lock();
		try { disconnectSocket(); } finally { lock.unlock(); }
		// 等当前 SMB 读收场（卡住的读会因拆断连接而返回），最多 2 秒
		try {
			// Acquiring readLock shows that any in-flight readWithRetry has left, and the lock is
			// released at once. If a read is still stuck after 2 seconds, close returns anyway.
			if (readLock.tryLock(2, TimeUnit.SECONDS)) readLock.unlock();
		} catch (Throwable ignored) {}
	}

  @Override public void interruptRead(){
		// The read in progress incremented the generation to this value, so recording it keeps
		// that read's failure from setting lastReadFailed.
		var g = generation.get();  lastGeneration.set(g);
		// 正在读就拆断连接，打断可能卡住的读
		lock.lock();
		try {
			if (closed) return;
			// Only a live read is cut; between reads the connection is left in place.
			if (reading) { Logger2.warn("remote", "打断正在进行的 SMB 读", null); disconnectSocket(); }
		} finally { lock.unlock(); }
	}
	@Override public void useSeekTimeout() {
		// 远距离读超时调到 12s
		this.timeoutMs=12000L;
		Logger2.info("remote", "块读 · 连接=seek · 远读软超时 " + this.timeoutMs + "ms");
	}

  // ---------- 读主循环 ----------

  @Override public int read(long position, byte[] buffer, int index, int len) {
    // read reports end of file as -1, while readAt reports it as 0.
    if (position >= length) return -1; // EOF
    return readWithRetry(position, new PlayerSeekTask(position, buffer, index, len));
  }

  @Override public int readAt(long offset, int length, byte[] buffer) {
    if (offset >= this.length) return 0; // EOF
    long remaining = this.length - offset;
    // Clamps to the bytes left: with length 1000 and offset 900, a request for 4096 becomes 100.
    int clamped = (int) Math.min(length, remaining);
    return readWithRetry(offset, new ReadFullyFunction(offset, clamped, buffer));
  }

  public int readWithRetry(final long position, Q1.l_2 function) {
    // Serialises the reads of this stream, so generation, lastOffset and lastReadFailed change for
    // one read at a time.
    readLock.lock();
    try {
			// 网络变过：先换一条连接再读
			int nowE2 = NetworkChangeLog.changeCount.get();
			// networkEpoch is updated before the attempt, so a failed reconnect is only logged, is
			// not retried on the next read, and the read still goes ahead.
			if (networkEpoch != nowE2 && !closed) {
				Logger2.info("remote", "网络变过，读之前先换一条 SMB 连接");
				networkEpoch = nowE2;
				try {
					reconnect();
				} catch (Throwable e) {
					Logger2.warn("remote", "网络变化后预先重连失败：" + e.getClass().getSimpleName(), null);
				}
			}
			// 远距离读检测：与上次读的位置相差超过 8 MiB
			final long last = lastOffset;
			// A read is far when it lands more than 8 MiB (8,388,608 bytes) from the last
			// successful offset, or beyond 8 MiB when none is recorded; a negative position is
			// never far. Example: a last offset of 1,000,000 and a position of 10,000,000 differ
			// by 9,000,000, so the read is far.
			final boolean isSeek = position < 0
				? false : last < 0 ? position > 8388608L
					: Math.abs(position - last) > 8388608L;
			
			// 上次读失败过，这次远距离读前先换一条连接
			if (isSeek && lastReadFailed) {
				// Dropping the connection here leaves connection and file null before the read
				// begins.
				lock.lock();
				try {
					if (!closed && file != null) {
						Logger2.warn("remote", "远距离读，先换一条连接", null);
						disconnectSocket();
					}
				}finally { lock.unlock(); }
			}
			
			// 本次读的代次
			var g = generation.incrementAndGet();

			// Far reads get timeoutMs (4000 ms, or 12000 after useSeekTimeout); near reads get a
			// fixed 2000 ms.
			final long longEnough = isSeek ? timeoutMs : 2000L;

      // The task receives this stream and the same timeout. It is cancelled in the finally below,
      // and reconnect also cancels whichever task is current.
      timeoutTask = scheduler.schedule(new ReadTimeoutTask(this, longEnough),
					longEnough, TimeUnit.MILLISECONDS);
			final long t0 = SystemClock.elapsedRealtime();
			RetryCounter c = new RetryCounter();
			// True only while the read runs, so that interruptRead knows whether there is anything
			// to cut.
			reading = true;
			try {
				// The RetryCounter is shared with ReconnectAction, and its count is read
				// afterwards for logging; the result comes back as a Number.
				int r = ((Number) a_2.N(new SessionTask(this, g), new ReconnectAction(c, this, longEnough), new DispatchTask(function, 8, this))).intValue();
				final long ttot = SystemClock.elapsedRealtime() - t0;
	
				// Logs only far reads, reads that needed a reconnect, or reads that took 2000 ms
				// or more.
				if (isSeek || c.count > 0 || ttot >= 2000) Logger2.info("remote", (isSeek ? "远距离读" : "网络读") + " 完成：偏移 " + CoreUtils.formatSize(position) + " " + CoreUtils.formatSize(r) + "/" + ttot + "ms · 代际 " + g + " · 重连 " + c.count);
	
				// Among reads, only one that returns bytes clears the failure flag and moves the
				// far-read baseline; a result of 0 or -1 changes neither.
				if (r > 0) { lock.lock(); try{
					lastReadFailed = false;
					lastOffset = position;
				} finally {lock.unlock();} }
				return r;
			} catch (Exception e) {
				// 不是被 interruptRead() 打断的失败：记下来，下次远距离读前先换连接
				if (lastGeneration.get() != g) lastReadFailed = true;
				final long ttot = SystemClock.elapsedRealtime() - t0;
				if (isSeek) Logger2.warn("remote", "远距离读失败：偏移 " + CoreUtils.formatSize(position) + " " + ttot + "ms · 代际 " + g + " · 重连 " + c.count + " · " + e.getClass().getSimpleName(), null);
				throw e;
			} finally {
				reading = false;
				var t = timeoutTask; if (t != null) t.cancel(false);
				timeoutTask = null;
			}
    } finally {
      readLock.unlock();
    }
  }

	// ---------- 连接收口 ----------

	/**
	 * 立即拆开 SMB 套接字，让卡住的读返回；旧的文件与连接交给后台关闭。
	 */
	public void disconnectSocket() {
		// The handles are detached first, so later reads see no connection even if closing the
		// socket fails.
		final SmbFileSystem oldC = this.connection;
		final File oldF = this.file;
		this.connection = null;
		this.file = null;
		if (oldC != null) {
			try {
				// Reads the smbj Connection's private transport field and that object's socket
				// field by reflection, then closes the socket directly; any failure along the way
				// is only logged.
				java.lang.reflect.Field f = com.hierynomus.smbj.connection.Connection.class.getDeclaredField("transport");
				f.setAccessible(true);
				Object transport = f.get(oldC.connection);
				if (transport != null) {
					java.lang.reflect.Field sf = transport.getClass().getDeclaredField("socket");
					sf.setAccessible(true);
					Object sock = sf.get(transport);
					if (sock instanceof Socket) ((Socket) sock).close();
				}
			} catch (Exception e) {
				Logger2.warn("remote", "拆开 SMB 套接字失败：" + e.getClass().getSimpleName(), null);
			}
		}
		// Closing the old file and connection runs on ioPool, and the future is queued in pending
		// so that reconnect can wait for it.
		if (oldF != null || oldC != null) pending.add(ioPool.submit(new CloseResourcesTask(this, oldF, oldC)));
	}

	/** 拆断旧连接后重新建立连接并打开文件 */
	public void reconnect() {
		try {
			// 取消读超时任务
			var t = timeoutTask; if (t != null) t.cancel(false);
			timeoutTask = null;
			Logger2.warn("remote", "SMB 连接已断开，重新连接后再读", null);
			
			lock.lock();
			try {
				// 立即拆开 SMB socket，让卡住的读返回
				disconnectSocket();
				if (closed) throw new IOException("已关闭");
			} finally { lock.unlock(); }
			// 等之前的后台关闭任务收场，最多 2000ms
			long dl = System.nanoTime() + java.util.concurrent.TimeUnit.MILLISECONDS.toNanos(2000L);
			// Drains pending futures oldest first against one shared 2000 ms deadline. On timeout
			// the future goes back to the head and waiting stops, while a close task that failed
			// is simply dropped.
			for (Future<?> pf; (pf=pending.pollFirst()) != null;) {
				long left = dl - System.nanoTime();
				if (left <=0) { pending.addFirst(pf); break; }
				try { pf.get(left, TimeUnit.NANOSECONDS);} catch (TimeoutException e) { pending.addFirst(pf);break; } catch (Exception ignored) { }
			}
			
			lock.lock();
			try {
				// Checked again because close() may have run while this thread waited without
				// holding lock.
				if (closed) throw new IOException("已关闭");
				// 重置网络变更基线，再建新连接
				networkEpoch = NetworkChangeLog.changeCount.get();
				SmbFileSystem newC = SmbConnector.connect(context, password);
				File newF;
				try {
					newF = newC.openFile2(path);
				} catch (Exception e) {
					// If opening the file fails, the new connection is closed before rethrowing so
					// that it does not stay open.
					try {newC.close();} catch (Throwable ignore) { }
					throw e;
				}
				if (closed) {
					// 建立期间已关闭：关掉新建的文件和连接
					try {newF.close();}catch (Throwable ignore){}
					try {newC.close();}catch (Throwable ignore){}
					throw new IOException("已关闭");
				}
				connection = newC;
				file = newF;
			}finally {
				lock.unlock();
			}
		} catch (Throwable t) {
			// Every failure, checked or not, passes through sneakyThrow, so callers see the
			// original exception type.
			throw sneakyThrow(t);
		}
	}

	// 不声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original Throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
