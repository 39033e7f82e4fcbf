package config;

import app.work.Dispatcher;

import java.util.concurrent.ExecutorService;

/** Release callbacks for a loader's executor, picked by id; id 25 shuts the executor down. */
public final class PoolConfig implements Dispatcher {
    public final int id;

    public PoolConfig(int id) {
        this.id = id;
    }

    @Override
    public void accept(ExecutorService executor) {
        executor.shutdown();
    }
}
