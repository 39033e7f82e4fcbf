/*
 * Immutable value that holds a line string, an active flag and an int bucket, with equality over
 * all three fields. The constructor rejects a null line through Intrinsics.checkNotNullParameter,
 * so equals, hashCode and toString read line without null checks.
 */
package app.playback;

import app.format.StringBuilders;
import kotlin.jvm.internal.Intrinsics;
import app.lookup.ProviderHelpers;

public final class BufferingState {
   public final String line;
   public final boolean active;
   public final int bucket;

   public BufferingState(String line, boolean active, int bucket) {
      Intrinsics.checkNotNullParameter(line, "line");
      this.line = line;
      this.active = active;
      this.bucket = bucket;
   }

   @Override
   public final String toString() {
      return StringBuilders.appendAndBuild(
              new StringBuilder("Buffering(line=").append(this.line).append(", active=").append(this.active).append(", bucket="),
              this.bucket, ")");
   }

   @Override
   public final int hashCode() {
      // The hash uses the same three fields that equals compares, so equal states hash alike:
      // combineHash folds the active flag into the scaled line hash, and the bucket is added last.
      int combined = ProviderHelpers.combineHash(this.line.hashCode() * 31, 31, this.active);
      return Integer.hashCode(this.bucket) + combined;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BufferingState)) {
         return false;
      } else {
         BufferingState that = (BufferingState) other;
         if (!Intrinsics.areEqual(this.line, that.line)) {
            return false;
         } else if (this.active != that.active) {
            return false;
         } else {
            return this.bucket == that.bucket;
         }
      }
   }
}
