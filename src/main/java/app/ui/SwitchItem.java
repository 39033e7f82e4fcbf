/*
 * One privacy toggle row: server key, title, optional hint and default state. equals and hashCode
 * compare all four fields.
 */
package app.ui;

import java.util.Objects;

/** 偏好开关的一行：key + 标题 + 小字提示 + 默认值。 */
public final class SwitchItem {
    public final String key;
    public final String title;
    public final String description;
    public final boolean defaultOn;

    public SwitchItem(String key, String title, String description, boolean defaultOn) {
        // key and title must be non-null: equals and hashCode call methods on them. description
        // may be null.
        this.key = key;
        this.title = title;
        this.description = description;
        this.defaultOn = defaultOn;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SwitchItem)) return false;
        SwitchItem other = (SwitchItem) o;
        // Two items are equal only when key, title, hint (null-safe) and default all match.
        return key.equals(other.key) &&
                title.equals(other.title) &&
                Objects.equals(description, other.description) &&
                defaultOn == other.defaultOn;
    }

    @Override
    public final int hashCode() {
        int hash = key.hashCode();
        hash = 31 * hash + title.hashCode();
        // A null description adds 0, so items whose hints differ only by null versus absent still
        // hash the same.
        hash = 31 * hash + (description == null ? 0 : description.hashCode());
        hash = 31 * hash + Boolean.hashCode(defaultOn);
        return hash;
    }

    @Override
    public final String toString() {
        // Prints the hint as "small" and the default as "default", not by field name.
        return "Switch(" +
                "key=" + key + ", " +
                "title=" + title + ", " +
                "small=" + description + ", " +
                "default=" + defaultOn + ")";
    }
}
