// Stand-in for the Bukkit server API: a value a plugin attached to an entity.
package org.bukkit.metadata;

public class MetadataValue {
	private final Object value;

	public MetadataValue(Object value) {
		this.value = value;
	}

	public String asString() {
		return String.valueOf(value);
	}
}
