package com.zaltabex.cdmEngine.model;

public class DrumMapEntry extends NamedItem{

	private int midiNote;
	private String label;
	private float pan;

	public DrumMapEntry(String name, int midiNote, String label, float pan) {
		this.name = name;
		this.midiNote =midiNote;
		this.label = label;

		this.pan = pan;
	}

	public float getPan() {
		return pan;
	}
	@Override
	public String getName() {
		return name;
	}

	public int getMidiNote() {
		return midiNote;
	}

	public String getLabel() {
		return label;
	}

	public String toString() {
		return "" + (getIndex() + "-" + getLabel() + "-" + getMidiNote() + "-" + getPan());
	}

	/**
	 * The maximum is 12 for every entry.
	 */
	public int getMaxValue() {
		return 12;
	}

	public void reset(int value) {
		// The argument is ignored; reset only marks the midiNote as -1.
		midiNote	= -1;

	}


}
