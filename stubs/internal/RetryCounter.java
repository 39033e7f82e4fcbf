// Stand-in: kotlin.jvm.internal.Ref.IntRef under the readable name internal.RetryCounter (field count = element).
package internal;

public class RetryCounter {
    public int count;
}
