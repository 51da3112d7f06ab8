// Stand-in for the Bukkit server API: the data byte of a block or item.
package org.bukkit.material;

public class MaterialData {
	private byte data;

	public MaterialData(byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}
}
