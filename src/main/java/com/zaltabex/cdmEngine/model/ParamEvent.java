package com.zaltabex.cdmEngine.model;

public class ParamEvent extends NamedItem{

	private int column;
	private String label;
	private float level;

	public ParamEvent(String name, int column, String label, float level) {
		this.name = name;
		this.column =column;
		this.label = label;

		this.level = level;
	}

	public float getLevel() {
		return level;
	}
	@Override
	public String getName() {
		return name;
	}

	public int getColumn() {
		return column;
	}

	public String getLabel() {
		return label;
	}

	public String toString() {
		return "" + (getIndex() + "-" + getLabel() + "-" + getColumn() + "-" + getLevel());
	}

	/**
	 * The maximum is 12 for every event.
	 */
	public int getMaxValue() {
		return 12;
	}

	public void reset(int value) {
		// The argument is ignored; reset only marks the column as -1.
		column	= -1;

	}


}
