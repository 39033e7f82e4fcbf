package app.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui2.ViewFactory;

/** Builds the cards, rows and small labels of the account pages. */
public final class FormatHolder {
    public final Object context;
    public final Object factory;

    /** defaults is the Kotlin default-argument mask of the original constructor; it is not used. */
    public FormatHolder(Context context, int defaults) {
        this.context = context;
        this.factory = new ViewFactory(context);
    }

    ViewFactory ui() {
        return (ViewFactory) factory;
    }

    /** A white rounded card with a thin border, children stacked vertically. */
    public final LinearLayout createCard() {
        ViewFactory ui = ui();
        LinearLayout card = new LinearLayout((Context) context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(-1);
        background.setCornerRadius(ui.dp(14));
        background.setStroke(ui.dp(1), -1972750);
        card.setBackground(background);
        return card;
    }

    /** A card for rows: createCard with inner padding. */
    public final LinearLayout createColumn() {
        ViewFactory ui = ui();
        LinearLayout card = createCard();
        card.setPadding(ui.dp(4), ui.dp(4), ui.dp(4), ui.dp(4));
        return card;
    }

    /** The container of the account row: a padded card. */
    public final LinearLayout createContainer() {
        ViewFactory ui = ui();
        LinearLayout card = createCard();
        card.setPadding(ui.dp(16), ui.dp(14), ui.dp(16), ui.dp(14));
        return card;
    }

    /** Grey text at the end of a row, e.g. a count. */
    public final View createTrailingText(String text) {
        ViewFactory ui = ui();
        TextView view = ui.createStyledText(text, 13.0F, -10066330, false);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(ui.dp(8), ui.dp(6), ui.dp(4), ui.dp(6));
        return view;
    }

    /** A small rounded button-like label. */
    public final View createPill(String text) {
        ViewFactory ui = ui();
        TextView view = ui.createStyledText(text, 12.0F, -14997140, true);
        view.setGravity(Gravity.CENTER);
        view.setPadding(ui.dp(10), ui.dp(4), ui.dp(10), ui.dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(-1117704);
        background.setCornerRadius(ui.dp(12));
        view.setBackground(background);
        return view;
    }

    /** A compact badge; callers give it its background. */
    public final View createBadge(String text) {
        ViewFactory ui = ui();
        TextView view = ui.createStyledText(text, 11.0F, -14997140, true);
        view.setGravity(Gravity.CENTER);
        view.setPadding(ui.dp(8), ui.dp(2), ui.dp(8), ui.dp(2));
        return view;
    }

    /**
     * A round text avatar filling the size its parent gives it: the initial in bold on a light
     * disc, warmer for the user's own avatar (mine), as the comment list draws them.
     */
    public final View createTextAvatar(String text, boolean mine) {
        ViewFactory ui = ui();
        TextView view = ui.createStyledText(text, 22.0F, -14997140, true);
        view.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(mine ? -470992 : -3137);
        view.setBackground(background);
        return view;
    }
}
