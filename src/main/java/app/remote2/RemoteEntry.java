/*
 * Immutable value describing one item of a remote listing; its name decides its FileKind through
 * the MediaFiles extension sets, and equality covers every field.
 */
package app.remote2;

import java.util.Objects;

public final class RemoteEntry {
    public final boolean isDirectory;
    public final String name;
    public final String path;
    public final long size;
    public final long modifiedMs;

    /**
     * Argument order differs from field order: size and modifiedMs come first and isDirectory
     * comes last, so positional calls must follow this signature.
     */
    public RemoteEntry(long size, long modifiedMs, String name, String path, boolean isDirectory) {
        this.name = name;
        this.path = path;
        this.isDirectory = isDirectory;
        this.size = size;
        this.modifiedMs = modifiedMs;
    }

    public final FileKind kind() {
        String name = this.name;
        // The directory test comes first, so a folder named "a.mp4" is DIRECTORY and not VIDEO.
        if (this.isDirectory) {
            return FileKind.DIRECTORY;
        }
        if (MediaFiles.VIDEO_EXTENSIONS.contains(MediaFiles.extensionOf(name))) {
            return FileKind.VIDEO;
        }
        return MediaFiles.SUBTITLE_EXTENSIONS.contains(MediaFiles.extensionOf(name)) ? FileKind.SUBTITLE : FileKind.OTHER;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteEntry)) {
            return false;
        }
        RemoteEntry remoteEntry = (RemoteEntry) obj;
        // Two entries are equal only if name, path, isDirectory, size and modifiedMs all match, so
        // a file whose size or time changed counts as a different entry.
        if (!Objects.equals(this.name, remoteEntry.name)) {
            return false;
        }
        if (!Objects.equals(this.path, remoteEntry.path)) {
            return false;
        }
        if (this.isDirectory != remoteEntry.isDirectory) {
            return false;
        }
        if (this.size != remoteEntry.size) {
            return false;
        }
        return this.modifiedMs == remoteEntry.modifiedMs;
    }

    @Override
    public final int hashCode() {
        // Calls name.hashCode() and path.hashCode() directly, so both must be non-null; the fields
        // are folded in the same order that equals checks them.
        int result = this.name.hashCode();
        result = result * 31 + this.path.hashCode();
        result = result * 31 + Boolean.hashCode(this.isDirectory);
        result = result * 31 + Long.hashCode(this.size);
        return result * 31 + Long.hashCode(this.modifiedMs);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RemoteEntry(name=");
        sb.append(this.name);
        sb.append(", path=");
        sb.append(this.path);
        sb.append(", isDirectory=");
        sb.append(this.isDirectory);
        sb.append(", size=");
        sb.append(this.size);
        sb.append(", modifiedMs=");
        sb.append(this.modifiedMs);
        sb.append(")");
        return sb.toString();
    }
}
