/*
 * Immutable value holder for an account's id, display name and masked email, giving equality,
 * hashing and a readable string over those same three fields.
 */
package app.ui;

import app.common.Counts;
import kotlin.jvm.internal.Intrinsics;

public final class AccountInfo {
    public final String id;
    public final String name;
    public final String emailMasked;

    public AccountInfo(String id, String name, String emailMasked) {
        this.id = id;
        this.name = name;
        this.emailMasked = emailMasked;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountInfo)) {
            return false;
        }
        AccountInfo accountInfo = (AccountInfo) obj;
        // Field comparisons are null-safe, and the first field that differs returns false without
        // checking the remaining ones.
        if (!Intrinsics.areEqual(this.id, accountInfo.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, accountInfo.name)) {
            return false;
        }
        return Intrinsics.areEqual(this.emailMasked, accountInfo.emailMasked);
    }

    @Override
    public final int hashCode() {
        // Mixes the hashes of the same three fields that equals compares: id and name go through
        // Counts.mixHash, and the email's hash is added to that result.
        return this.emailMasked.hashCode() + Counts.mixHash(this.id.hashCode() * 31, 31, this.name);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AccountInfo(id=");
        sb.append(this.id);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", emailMasked=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.emailMasked, ")");
    }
}
