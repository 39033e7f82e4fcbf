/*
 * A callback whose b() runs one MessageListView-related action chosen by mode. The modes re-render
 * the list if it is attached, open the report dialog, start an update check, or refresh the list.
 * Modes 1 and 2 reach the SettingsPage through owner.lifecycle.presenter and its reportHelper.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.cover.SubtitleActions;
import app.download.UpdateManager;

/**
 * Every mode performs its side effect and returns the same Unit.INSTANCE value.
 */
public final class ResultSupplier implements Q1.a_2 {

    public final int mode;
    public final MessageListView owner;

    public ResultSupplier(MessageListView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object b() {
        switch (mode) {
            case 0: {
                MessageListView listView = owner;
                if (listView.isAttachedToWindow()) listView.renderContent();
                return Unit.INSTANCE;
            }
            case 1: {
                SettingsPage p = owner.lifecycle.presenter;
                p.reportHelper.showReportDialog();
                return Unit.INSTANCE;
            }
            case 2: {
                SettingsPage p = owner.lifecycle.presenter;
                UpdateManager updater = p.reportHelper.activity.updater;
                if (updater == null) {
                    // A null updater makes this Kotlin helper throw
                    // UninitializedPropertyAccessException naming "updater"; throw null only marks
                    // the path as ending here.
                    Intrinsics.throwUninitializedPropertyAccessException("updater");
                    throw null;
                }
                updater.checkForUpdate(true, new SubtitleActions(p.reportHelper.activity, 16));
                return Unit.INSTANCE;
            }
            default:
                // Every mode other than 0, 1 and 2 refreshes the list.
                owner.refresh();
                return Unit.INSTANCE;
        }
    }
}
