package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

/** Hands a row's item to callback on click (kinds 4 trailing text, 5 the row of the 我的 page). */
public final class ClickListener2 implements View.OnClickListener {
    public final Function1 callback;
    public final int kind;
    public final String item;

    public ClickListener2(Function1 callback, int kind, String item) {
        this.callback = callback;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        callback.invoke(item);
    }
}
