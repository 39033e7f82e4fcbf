// Stand-in: a media3 ListenerSet event (a lambda in the library) under the renamed name app.shared.EventMessage; is-a ListenerSet.Event through T.l_2. Each listener that handles messages gets one with the event's kind as `what`.
package app.shared;

import android.os.Handler;
import android.os.Message;

public final class EventMessage implements T.l_2 {
    public final int kind;

    public EventMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public void a(Object listener) {
        if (listener instanceof Handler.Callback) {
            Message message = Message.obtain();
            message.what = kind;
            ((Handler.Callback) listener).handleMessage(message);
            message.recycle();
        }
    }
}
