// Stand-in: the library event type under the readable name events.Event; only named in R.CommonUtils.onEvent's signature, no members are called.
package events;

public class Event {
}
