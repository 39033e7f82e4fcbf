/*
 * Immutable value holding a circle's center and radius. equals and hashCode both work per field
 * through Float.compare and Float.hashCode, so NaN matches NaN while 0.0 and -0.0 differ. The hash
 * combines the fields as (x*31 + y)*31 + r.
 */
package app.ui;

public final class Circle {
    public final float centerX;
    public final float centerY;
    public final float radius;

    public Circle(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Circle)) {
            return false;
        }
        Circle circle = (Circle) obj;
        return Float.compare(this.centerX, circle.centerX) == 0 && Float.compare(this.centerY, circle.centerY) == 0 && Float.compare(this.radius, circle.radius) == 0;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Float.hashCode(this.radius) + ((Float.hashCode(this.centerY) + Float.hashCode(this.centerX) * 31) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Circle(cx=" + this.centerX + ", cy=" + this.centerY + ", r=" + this.radius + ")";
    }
}
