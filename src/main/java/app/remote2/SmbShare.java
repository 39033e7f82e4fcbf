/*
 * Holds one share's name and optional type as an immutable value with equality based on both
 * fields.
 */
package app.remote2;

import java.util.Objects;

/** 共享信息；type为可空（仅 shareinfo1 带类型）。 */
public final class SmbShare {
	public final String name;
	public final Integer type;
	public SmbShare(String name, Integer type) {
		this.name=name;
		this.type=type;
	}
	
	@Override
	public final boolean equals(Object other) {
		return this == other || other instanceof SmbShare
			&& Objects.equals(this.name, ((SmbShare) other).name)
			&& Objects.equals(this.type, ((SmbShare) other).type);
	}
	
	@Override
	public final int hashCode() {
		// A null type contributes 0, which keeps the hash consistent with equals, where name and
		// type are compared with Objects.equals.
		return 31 * name.hashCode() + (type == null ? 0 : type.hashCode());
	}
	
	@Override
	public final String toString() {
		return "SmbShare(" + "name=" + name + ", " + "type=" + type + ")";
	}
}
