/*
 * Copies a CommentItem with likes and mine replaced by the two fixed values given at construction
 * and every other field kept, since mask 261951 clears only bits 64 and 128.
 */
package app.playback;


import kotlin.jvm.internal.Intrinsics;
public final class CommentStatsCopier implements Q1.l_2 {
    public final int likes;
    public final int mine;

    public CommentStatsCopier(int likes, int mine) {
        this.likes = likes;
        this.mine = mine;
    }

    @Override
    public final Object a(Object obj) {
        CommentItem it = (CommentItem) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        return CommentItem.copy$default(it, null, this.likes, this.mine, false, null, 261951);
    }
}
