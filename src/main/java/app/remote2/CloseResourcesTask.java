/*
 * Closes an SMB file handle and then its file system, each only when non-null. It swallows any
 * close failure and returns Kotlin's Unit, so it can run as a value-returning task.
 */
package app.remote2;

import kotlin.Unit;
import com.hierynomus.smbj.share.File;

import java.util.concurrent.Callable;


public final class CloseResourcesTask implements Callable {
    public final File file;
    public final SmbFileSystem fileSystem;

    public CloseResourcesTask(SmbFileStream fileStream, File file, SmbFileSystem fileSystem) {
        this.file = file;
        this.fileSystem = fileSystem;
    }

    @Override
    public final Object call() {
		if (file != null) {
			try {
                file.close();
            } catch (Throwable e1) {
                // 关闭失败时忽略
            }
		}

		// This still runs when closing the file threw, because that failure was caught above.
		if (fileSystem != null) {
			try {
                fileSystem.close();
            } catch (Throwable e2) {
                // 关闭失败时忽略
            }
		}

        return Unit.INSTANCE;
    }
}
