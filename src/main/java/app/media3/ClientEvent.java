/*
 * Holds one client event in five final public fields; equals, hashCode and toString all use every
 * field, so two events match only when name, module, reason, time and props are all equal.
 */
package app.media3;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

/** A client event: name, module, reason, timestamp and properties. */
public final class ClientEvent {
    public final String name;
    public final String module;
    public final String reason;
    /**
     * Event time in milliseconds; EventTracker.flush sends it under the key "at".
     */
    public final long atMs;
    /**
     * May be null; flush then leaves "props" out of the sent JSON.
     */
    public final JSONObject props;

    public ClientEvent(
            String name,
            String module,
            String reason,
            long atMs,
            JSONObject props) {
        this.name = name;
        this.module = module;
        this.reason = reason;
        this.atMs = atMs;
        this.props = props;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClientEvent)) {
            return false;
        }
        ClientEvent other = (ClientEvent) o;
        return Intrinsics.areEqual(name, other.name)
                && Intrinsics.areEqual(module, other.module)
                && Intrinsics.areEqual(reason, other.reason)
                && atMs == other.atMs
                && Intrinsics.areEqual(props, other.props);
    }

    /**
     * name must not be null, because name.hashCode() is called directly; null module, reason or
     * props hash as 0.
     */
    @Override
    public final int hashCode() {
        int result = name.hashCode();
        result = result * 31 + (module == null ? 0 : module.hashCode());
        result = result * 31 + (reason == null ? 0 : reason.hashCode());
        result = result * 31 + Long.hashCode(atMs);
        return result * 31 + (props != null ? props.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ClientEvent(name=" + name + ", module=" + module + ", reason=" + reason + ", atMs=" + atMs
                + ", props=" + props + ")";
    }

}
