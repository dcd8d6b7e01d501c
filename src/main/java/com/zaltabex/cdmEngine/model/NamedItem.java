/*
 * Base model item with an index, an enabled flag that stays false here, and a name that starts
 * empty.
 */
package com.zaltabex.cdmEngine.model;

public class NamedItem extends ModelStub {
	protected int index;
	protected boolean enabled;
	protected String name = "";

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getName() {
		return name;
	}
	/**
	 * Joins name, index and enabled with colons.
	 */
	public String toString() {
		return "" + name + ":" + index + ":" + isEnabled();
	}

	public void setName(String name) {
		this.name = name;
	}
}
