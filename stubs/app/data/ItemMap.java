// Stand-in: kotlin.jvm.functions.Function1 under the renamed name app.data.ItemMap (BlockCacheSource's read observer); is-a Q1.l_2.
package app.data;

public interface ItemMap extends Q1.l_2 {
}
