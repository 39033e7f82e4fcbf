// Stand-in: androidx.appcompat.widget.SwitchCompat under its shrunk name m.S0_2; is the real appcompat switch.
package m;

import android.content.Context;

public class S0_2 extends androidx.appcompat.widget.SwitchCompat {
    public S0_2(Context context) {
        super(context);
    }
}
