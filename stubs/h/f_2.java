// Stand-in: androidx.appcompat.app.AlertDialog under its shrunk name h.f_2; is the real appcompat dialog.
package h;

import android.content.Context;

public class f_2 extends androidx.appcompat.app.AlertDialog {
    public f_2(Context context) {
        super(context);
    }
}
