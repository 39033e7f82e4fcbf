/*
 * Implements a one-argument callback whose meaning depends on switchingDown. Mode 0 takes a status
 * string and shows it after the app's version name. The other mode takes the user's chosen list of
 * PlayerEngine values. It saves a full order to the "kernelOrder" preference and updates the label
 * that shows the choice.
 */
package app.ui2;

import kotlin.Unit;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.cover.PlayerPrefs;
import app.messages.MappingFunction;
import app.playback.KernelFormatter;
import app.playback.PlayerEngine;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class SettingsCallback2 implements Q1.l_2 {
    public final int switchingDown;
    public final SettingsPage owner;

    public SettingsCallback2(SettingsPage owner, int switchingDown) {
        this.switchingDown = switchingDown;
        this.owner = owner;
    }

    @Override
    public final Object a(Object p1) {
        switch (switchingDown) {
            case 0: {
                String it = (String) p1;
                SettingsPage page = this.owner;
                TextView textView = page.updateStatusText;
                // Example: versionName "2.1" and it "up to date" give "当前版本 2.1 · up to date".
                textView.setText("当前版本 " + page.versionName + " · " + it);
                return Unit.INSTANCE;
            }
            default: {
                List list = (List) p1;
                SettingsPage page = this.owner;
                PlayerPrefs playerPrefs = page.prefs;
                SharedPreferences.Editor edit = playerPrefs.prefs.edit();
                // The chosen order first, then every remaining engine
                AbstractCollection s = new LinkedHashSet();
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    s.add((PlayerEngine) it2.next());
                }
                // A LinkedHashSet keeps insertion order and ignores engines already added.
                // Example: a list [B] with entries [A, B, C] gives B, A, C.
                final Iterator kernelIterator = PlayerEngine.entries.iterator();
                while (kernelIterator.hasNext()) {
                    s.add((PlayerEngine) kernelIterator.next());
                }
                // apply() queues the preference write without waiting for it to finish.
                edit.putString("kernelOrder", E1.i.Y(E1.i.h0(s), ",", null, null, new MappingFunction(9), 30)).apply();
                TextView textView2 = page.kernelValueText;
                // kernelValueText may be null, in which case only the preference is saved. The
                // label shows the list as passed, not the merged order.
                if (textView2 != null) {
                    textView2.setText(KernelFormatter.INSTANCE.format(list));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
