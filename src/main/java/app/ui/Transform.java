/*
 * Immutable value of a 2D translation plus a uniform scale, compared field by field with
 * Float.compare, so NaN matches NaN while 0.0 and -0.0 count as different.
 */
package app.ui;

public final class Transform {
    public final float translateX;
    public final float translateY;
    public final float scale;

    public Transform(float translateX, float translateY, float scale) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Transform)) {
            return false;
        }
        Transform transform = (Transform) obj;
        return Float.compare(this.translateX, transform.translateX) == 0 && Float.compare(this.translateY, transform.translateY) == 0 && Float.compare(this.scale, transform.scale) == 0;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Hash is (hash(tx)*31 + hash(ty))*31 + hash(scale), using the same field order that
        // equals checks.
        return Float.hashCode(this.scale) + ((Float.hashCode(this.translateY) + Float.hashCode(this.translateX) * 31) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        // The text form labels the triple as State(tx, ty, scale).
        return "State(tx=" + this.translateX + ", ty=" + this.translateY + ", scale=" + this.scale + ")";
    }
}
