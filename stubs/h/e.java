// Stand-in: androidx.appcompat.app.AlertDialog.Builder under its shrunk name h.e; builds a real appcompat AlertDialog (h.f_2).
package h;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class e {
    /** P (AlertParams) */
    public final b_2 a;
    private final Context context;
    private CharSequence title;
    private View view;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    public e(Context context) {
        this.context = context;
        this.a = new b_2();
    }

    public e setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public e setView(View view) {
        this.view = view;
        return this;
    }

    /** setPositiveButton */
    public e b(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /** setNegativeButton */
    public e a(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public e setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return b(text, listener);
    }

    public e setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return a(text, listener);
    }

    public f_2 create() {
        final f_2 dialog = new f_2(context);
        b_2 p = this.a;
        if (title != null) {
            dialog.setTitle(title);
        }
        if (p.f != null) {
            dialog.setMessage(p.f);
        }
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        if (p.k != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, p.k, p.l);
        }
        if (p.p != null) {
            // A plain item list: a tap hands the index to the items listener and dismisses.
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, p.p));
            final DialogInterface.OnClickListener itemsListener = p.r;
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // A tap dismisses here even with no items listener, whereas AppCompat sets no
                    // item click handler when that listener is null, so a tap there leaves the
                    // dialog open.
                    if (itemsListener != null) {
                        itemsListener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                }
            });
            dialog.setView(list);
        } else if (view != null) {
            dialog.setView(view);
        }
        dialog.setCancelable(p.m);
        if (p.m) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(p.n);
        return dialog;
    }

    /** show */
    public f_2 c() {
        f_2 dialog = create();
        dialog.show();
        return dialog;
    }

    public f_2 show() {
        return c();
    }
}
