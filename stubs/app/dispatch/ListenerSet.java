// Stand-in: androidx.media3.common.util.ListenerSet under the renamed name app.dispatch.ListenerSet: the listeners of a player, each event handed on to every one of them.
package app.dispatch;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet {
    private final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();
    private volatile boolean released;

    public void add(Object listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    public void remove(Object listener) {
        listeners.remove(listener);
    }

    /** sendEvent(eventFlag, event): the event runs once for each listener. */
    public void sendEvent(int eventFlag, T.l_2 event) {
        for (Object listener : listeners) {
            event.a(listener);
        }
    }

    /** release(): drops every listener; no event is sent afterwards. */
    public void release() {
        released = true;
        listeners.clear();
    }
}
