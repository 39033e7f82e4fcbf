// Stand-in: androidx.media3.common.util.ConditionVariable under the renamed name threading.BlockingCondition; is-a the real one.
package threading;

import androidx.media3.common.util.ConditionVariable;

public class BlockingCondition extends ConditionVariable {
}
