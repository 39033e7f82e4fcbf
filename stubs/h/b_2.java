// Stand-in: androidx.appcompat.app.AlertController.AlertParams under its shrunk name h.b_2; the fields h.e hands on to the appcompat AlertDialog.
package h;

import android.content.DialogInterface;

public class b_2 {
    /** mMessage */
    public CharSequence f;
    /** mNeutralButtonText */
    public CharSequence k;
    /** mNeutralButtonListener */
    public DialogInterface.OnClickListener l;
    /** mCancelable */
    public boolean m = true;
    /** mOnCancelListener */
    public DialogInterface.OnCancelListener n;
    /** mItems */
    public CharSequence[] p;
    /** mOnClickListener (items) */
    public DialogInterface.OnClickListener r;
}
