// Stand-in: okio.Source under the name hpack.ClickListener2 (what an HpackReader reads from).
package hpack;

public interface ClickListener2 extends app.stream.Source {
}
