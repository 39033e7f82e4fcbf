// Stand-in: kotlin.jvm.internal.Ref.IntRef under the readable name refs.RetryCounter (field count = element).
package refs;

public class RetryCounter {
    public int count;
}
