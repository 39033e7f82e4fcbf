// Stand-in: kotlin.collections.AbstractList under its shrunk name E1.w_2; extends the real one.
package E1;

import kotlin.collections.AbstractList;

public abstract class w_2 extends AbstractList {
}
