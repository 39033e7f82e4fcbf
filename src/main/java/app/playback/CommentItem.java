/*
 * Holds one comment as an immutable value: its author, counts, reply list and mention list, with
 * value-style equality, hashing and a readable dump. copy$default builds a changed copy in which a
 * bitmask chooses which of six fields take new values. CommentCountsFromJson and
 * CommentStatsCopier use it to swap in fresh likes and mine counts. equals and hashCode read the
 * same eighteen fields, so two items with equal fields also hash alike.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import app.common.Counts;
import app.lookup.ProviderHelpers;

import java.util.List;

public final class CommentItem {
    public final int id;
    public final String videoId;
    public final String text;
    public final String userId;
    public final String userName;
    /**
     * Nullable; hashCode counts a null parentId as 0 and equals matches two nulls.
     */
    public final Integer parentId;
    public final int likes;
    public final int mine;
    public final long createdAt;
    public final boolean isMine;
    public final boolean deleted;
    public final String replyToName;
    /**
     * Must be non-null, like mentions: hashCode calls hashCode() on both lists directly, and
     * copy$default rejects a null replies list.
     */
    public final List replies;
    public final boolean folded;
    public final String authorId;
    public final boolean authorDeleted;
    public final String authorRole;
    public final List mentions;

    /**
     * Only text is null-checked here; a null text throws before any field is assigned.
     */
    public CommentItem(int id, String videoId, String text, String userId, String userName, Integer parentId, int likes, int mine, long createdAt, boolean isMine, boolean deleted, String replyToName, List replies, boolean folded, String authorId, boolean authorDeleted, String authorRole, List mentions) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.id = id;
        this.videoId = videoId;
        this.text = text;
        this.userId = userId;
        this.userName = userName;
        this.parentId = parentId;
        this.likes = likes;
        this.mine = mine;
        this.createdAt = createdAt;
        this.isMine = isMine;
        this.deleted = deleted;
        this.replyToName = replyToName;
        this.replies = replies;
        this.folded = folded;
        this.authorId = authorId;
        this.authorDeleted = authorDeleted;
        this.authorRole = authorRole;
        this.mentions = mentions;
    }

    // A set bit in mask keeps the original value; a clear bit takes the argument (isMine then becomes false).
    public static CommentItem copy$default(CommentItem commentItem, String text, int likes, int mine, boolean deleted, List replies, int mask) {
        // Only text, likes, mine, isMine, deleted and replies can change; the other twelve fields
        // are always copied from the source item.
        int id = commentItem.id;
        String videoId = commentItem.videoId;
        String newText = (mask & 4) != 0 ? commentItem.text : text;
        String userId = commentItem.userId;
        String userName = commentItem.userName;
        Integer parentId = commentItem.parentId;
        // Example: 261951 is 262143 minus 192, so bits 64 and 128 are clear. newLikes and newMine
        // take the arguments, while text, isMine, deleted and replies keep the originals.
        int newLikes = (mask & 64) != 0 ? commentItem.likes : likes;
        int newMine = (mask & 128) != 0 ? commentItem.mine : mine;
        long createdAt = commentItem.createdAt;
        boolean isMine = (mask & 512) != 0 ? commentItem.isMine : false;
        boolean newDeleted = (mask & 1024) != 0 ? commentItem.deleted : deleted;
        String replyToName = commentItem.replyToName;
        List newReplies = (mask & 4096) != 0 ? commentItem.replies : replies;
        boolean folded = commentItem.folded;
        String authorId = commentItem.authorId;
        boolean authorDeleted = commentItem.authorDeleted;
        String authorRole = commentItem.authorRole;
        List mentions = commentItem.mentions;
        commentItem.getClass();
        // These checks run after masking, so a null text or replies argument is allowed only while
        // bit 4 or bit 4096 keeps the original; otherwise the copy throws.
        Intrinsics.checkNotNullParameter(newText, "text");
        Intrinsics.checkNotNullParameter(newReplies, "replies");
        return new CommentItem(id, videoId, newText, userId, userName, parentId, newLikes, newMine, createdAt, isMine, newDeleted, replyToName, newReplies, folded, authorId, authorDeleted, authorRole, mentions);
    }

    @Override
    public final boolean equals(Object obj) {
        // Checks every field; Intrinsics.areEqual handles the reference-typed fields null-safely,
        // so two items whose userId is null compare equal on that field.
        if (this == obj) return true;
        if (!(obj instanceof CommentItem)) return false;
        CommentItem other = (CommentItem) obj;
        if (this.id != other.id) return false;
        if (!Intrinsics.areEqual(this.videoId, other.videoId)) return false;
        if (!Intrinsics.areEqual(this.text, other.text)) return false;
        if (!Intrinsics.areEqual(this.userId, other.userId)) return false;
        if (!Intrinsics.areEqual(this.userName, other.userName)) return false;
        if (!Intrinsics.areEqual(this.parentId, other.parentId)) return false;
        if (this.likes != other.likes) return false;
        if (this.mine != other.mine) return false;
        if (this.createdAt != other.createdAt) return false;
        if (this.isMine != other.isMine) return false;
        if (this.deleted != other.deleted) return false;
        if (!Intrinsics.areEqual(this.replyToName, other.replyToName)) return false;
        if (!Intrinsics.areEqual(this.replies, other.replies)) return false;
        if (this.folded != other.folded) return false;
        if (!Intrinsics.areEqual(this.authorId, other.authorId)) return false;
        if (this.authorDeleted != other.authorDeleted) return false;
        if (!Intrinsics.areEqual(this.authorRole, other.authorRole)) return false;
        if (!Intrinsics.areEqual(this.mentions, other.mentions)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field to the running value and multiplies by 31, in declaration
        // order. Null strings and a null parentId add 0, so null and an empty hash contribution
        // look the same.
        int result = Counts.hashString(Counts.hashString(Integer.hashCode(this.id) * 31, 31, this.videoId), 31, this.text);
        String userId = this.userId;
        int result2 = (result + (userId == null ? 0 : userId.hashCode())) * 31;
        String userName = this.userName;
        int result3 = (result2 + (userName == null ? 0 : userName.hashCode())) * 31;
        Integer parentId = this.parentId;
        int result4 = (result3 + (parentId == null ? 0 : parentId.hashCode())) * 31;
        int result5 = Counts.hashInt(this.likes, result4, 31);
        int result6 = ProviderHelpers.combineHash(ProviderHelpers.combineHash(Counts.hashLong(Counts.hashInt(this.mine, result5, 31), 31, this.createdAt), 31, this.isMine), 31, this.deleted);
        String replyToName = this.replyToName;
        int result7 = (result6 + (replyToName == null ? 0 : replyToName.hashCode())) * 31;
        // The lists contribute their own hashCode, so under the List contract two items with
        // element-wise equal reply lists hash alike.
        int result8 = ProviderHelpers.combineHash((this.replies.hashCode() + result7) * 31, 31, this.folded);
        String authorId = this.authorId;
        int result9 = ProviderHelpers.combineHash((result8 + (authorId == null ? 0 : authorId.hashCode())) * 31, 31, this.authorDeleted);
        String authorRole = this.authorRole;
        int result10 = (result9 + (authorRole == null ? 0 : authorRole.hashCode())) * 31;
        return this.mentions.hashCode() + result10;
    }

    @Override
    public final String toString() {
        int id = this.id;
        String videoId = this.videoId;
        String text = this.text;
        String userId = this.userId;
        String userName = this.userName;
        Integer parentId = this.parentId;
        int likes = this.likes;
        int mine = this.mine;
        long createdAt = this.createdAt;
        boolean isMine = this.isMine;
        boolean deleted = this.deleted;
        String replyToName = this.replyToName;
        List replies = this.replies;
        boolean folded = this.folded;
        String authorId = this.authorId;
        boolean authorDeleted = this.authorDeleted;
        String authorRole = this.authorRole;
        List mentions = this.mentions;
        // Prints CommentItem(id=..., videoId=..., ...) with every field in declaration order;
        // StringBuilder writes null references as "null".
        StringBuilder sb = new StringBuilder("CommentItem(id=");
        sb.append(id);
        sb.append(", videoId=");
        sb.append(videoId);
        sb.append(", text=");
        sb.append(text);
        sb.append(", userId=");
        sb.append(userId);
        sb.append(", userName=");
        sb.append(userName);
        sb.append(", parentId=");
        sb.append(parentId);
        sb.append(", likes=");
        sb.append(likes);
        sb.append(", mine=");
        sb.append(mine);
        sb.append(", createdAt=");
        sb.append(createdAt);
        sb.append(", isMine=");
        sb.append(isMine);
        sb.append(", deleted=");
        sb.append(deleted);
        sb.append(", replyToName=");
        sb.append(replyToName);
        sb.append(", replies=");
        sb.append(replies);
        sb.append(", folded=");
        sb.append(folded);
        sb.append(", authorId=");
        sb.append(authorId);
        sb.append(", authorDeleted=");
        sb.append(authorDeleted);
        sb.append(", authorRole=");
        sb.append(authorRole);
        sb.append(", mentions=");
        sb.append(mentions);
        sb.append(")");
        return sb.toString();
    }
}
