// Stand-in: an R8 outline class under the shrunk name org.bouncycastle.jcajce.provider.digest.a_2 (string-concat helpers; not BouncyCastle).
package org.bouncycastle.jcajce.provider.digest;

public final class a_2 {
    public static String c(long n, String prefix, String suffix) {
        return prefix + n + suffix;
    }

    public static String d(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String u(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String e(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    public static String v(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    public static String g(StringBuilder sb, Object s, Object t) {
        sb.append(s);
        sb.append(t);
        return sb.toString();
    }
}
