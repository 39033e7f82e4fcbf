/*
 * Routes an editor action from a text field to MainActivity.isSubmitKey, handing it an
 * ActivityTask built for the activity. Mode 0 builds the task with code 15 and every other mode
 * uses 14. The boolean that isSubmitKey returns becomes this listener's result, which tells the
 * TextView whether the action was consumed.
 */
package app.cover;

import android.view.KeyEvent;
import android.widget.TextView;

import club.alreto.subbox.MainActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final MainActivity activity;

    public EditorActionListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (mode) {
            case 0:
                int i2 = MainActivity.defaultTab;
                ActivityTask task = new ActivityTask(activity, 15);
                return MainActivity.isSubmitKey(i, keyEvent, task);
            default:
                int i3 = MainActivity.defaultTab;
                ActivityTask task2 = new ActivityTask(activity, 14);
                return MainActivity.isSubmitKey(i, keyEvent, task2);
        }
    }
}
