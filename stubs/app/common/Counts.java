// Stand-in: R8 outlines (hash-combine and string-concat as G.h_2, a LinearLayout with an orientation; no library behind them) under the readable alias app.common.Counts, the one class for every name the renamer gave them.
package app.common;

import android.content.Context;
import android.widget.LinearLayout;

public final class Counts {
    private Counts() {
    }

    /** (acc + s.hashCode()) * m */
    public static int hashString(int acc, int m, String s) {
        return G.h_2.d(acc, m, s);
    }

    /** (acc + s.hashCode()) * m */
    public static int mixHash(int acc, int m, String s) {
        return G.h_2.d(acc, m, s);
    }

    /** (acc + s.hashCode()) * m */
    public static int combine(int acc, int m, String s) {
        return G.h_2.d(acc, m, s);
    }

    /** (acc + Integer.hashCode(v)) * m */
    public static int hashInt(int v, int acc, int m) {
        return G.h_2.a(v, acc, m);
    }

    /** (acc + Integer.hashCode(v)) * m */
    public static int combineInt(int v, int acc, int m) {
        return G.h_2.a(v, acc, m);
    }

    /** (acc + Long.hashCode(v)) * m */
    public static int hashLong(int acc, int m, long v) {
        return G.h_2.c(acc, m, v);
    }

    /** (acc + Long.hashCode(v)) * m */
    public static int combineLong(int acc, int m, long v) {
        return G.h_2.c(acc, m, v);
    }

    /** new LinearLayout(context) with the given orientation */
    public static LinearLayout linearLayout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }

    /** linearLayout */
    public static LinearLayout newLinearLayout(Context context, int orientation) {
        return linearLayout(context, orientation);
    }

    /** linearLayout */
    public static LinearLayout createLayout(Context context, int orientation) {
        return linearLayout(context, orientation);
    }

    /** linearLayout */
    public static LinearLayout createLinear(Context context, int orientation) {
        return linearLayout(context, orientation);
    }

    /** linearLayout */
    public static LinearLayout createRow(Context context, int orientation) {
        return linearLayout(context, orientation);
    }

    /** prefix + n + suffix */
    public static String wrapCount(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }

    /** prefix + n + suffix */
    public static String surround(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }

    /** prefix + n + suffix */
    public static String format(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }

    /** prefix + n + suffix */
    public static String formatCooldown(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }

    /** prefix + n + suffix */
    public static String concatNumber(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }

    /** prefix + n + suffix */
    public static String h(int n, String prefix, String suffix) {
        return G.h_2.h(n, prefix, suffix);
    }

    /** prefix + n */
    public static String withCount(int n, String prefix) {
        return G.h_2.g(n, prefix);
    }

    /** prefix + n */
    public static String withPrefix(int n, String prefix) {
        return G.h_2.g(n, prefix);
    }

    /** prefix + n */
    public static String join(int n, String prefix) {
        return G.h_2.g(n, prefix);
    }

    /** prefix + n */
    public static String prefixInt(int n, String prefix) {
        return G.h_2.g(n, prefix);
    }

    /** prefix + n */
    public static String formatCount(int n, String prefix) {
        return G.h_2.g(n, prefix);
    }

    /** prefixA + a + prefixB + b */
    public static String rangeMessage(int a, int b, String prefixA, String prefixB) {
        return prefixA + a + prefixB + b;
    }

    public static String concat(String a, String b, String c, String d) {
        return G.h_2.k(a, b, c, d);
    }

    /** concat */
    public static String concat4(String a, String b, String c, String d) {
        return G.h_2.k(a, b, c, d);
    }

    /** sb.append(v).append(s).toString() */
    public static String appendAll(StringBuilder sb, Object v, String s) {
        sb.append(v);
        sb.append(s);
        return sb.toString();
    }

    /** sb.append(v).append(s).toString() */
    public static String appendLong(StringBuilder sb, long v, String s) {
        return G.h_2.m(sb, v, s);
    }

    /** sb.append(v).append(s).toString() */
    public static String appendTail(StringBuilder sb, long v, String s) {
        return G.h_2.m(sb, v, s);
    }

    /** new StringBuilder(a).append(b) */
    public static StringBuilder startBuilder(String a, String b) {
        StringBuilder sb = G.h_2.o(a);
        sb.append(b);
        return sb;
    }

    /** new StringBuilder(a).append(b).append(c) */
    public static StringBuilder startBuilder(String a, String b, String c) {
        return G.h_2.q(a, b, c);
    }

    /** new StringBuilder(a).append(b).append(c) */
    public static StringBuilder builderOf(String a, String b, String c) {
        return G.h_2.q(a, b, c);
    }

    /** new StringBuilder(prefix).append(n).append(suffix) */
    public static StringBuilder concatNumberToBuilder(int n, String prefix, String suffix) {
        StringBuilder sb = G.h_2.o(prefix);
        sb.append(n);
        sb.append(suffix);
        return sb;
    }
}
