// Stand-in: kotlin.jvm.internal.markers.KMappedMarker under the alias app.collect.Sequence; hands on to kotlin-stdlib.
package app.collect;

public interface Sequence extends kotlin.jvm.internal.markers.KMappedMarker {
}
