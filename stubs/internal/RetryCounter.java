// Stand-in: kotlin.jvm.internal.Ref.IntRef under the readable name internal.RetryCounter; is-a refs.RetryCounter.
package internal;

public class RetryCounter extends refs.RetryCounter {
}
