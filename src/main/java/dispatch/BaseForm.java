package dispatch;

import java.util.concurrent.ThreadFactory;

/** Thread factories picked by id; id 0 names each new thread with the given name. */
public final class BaseForm implements ThreadFactory {
    public final String name;
    public final int id;

    public BaseForm(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name);
    }
}
