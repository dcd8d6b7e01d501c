/*
 * Holds one note's pitch, velocity, loop and flam flags and scale settings; the constructor stores
 * values as given, so a velocity of 0 marks a blank note.
 */
package com.zaltabex.cdmEngine.model;

public class StepNote {
	private int pitch = 0;
	private float velocity = 0;
	private boolean loop = false;
	private boolean flam = false;
	private int scaleDegree;
	private boolean scaleEnabled;

	public StepNote( int pitch, float velocity, boolean loop, boolean flam, int scaleDegree, boolean scaleEnabled) {
		this.pitch = pitch;
		this.scaleDegree = scaleDegree;
		this.scaleEnabled = scaleEnabled;
		this.velocity = velocity;
		this.loop = loop;
		this.flam = flam;
	}

	public int getPitch() {
		return pitch;
	}

	public float getVelocity() {
		return velocity;
	}

	public void setVelocity(float velocity) {
		this.velocity = velocity;
		// Out-of-range values become 1.0 rather than being clamped, so 0 and 1.5 both give 1.0
		// while 0.4 is kept.
		if((velocity <= 0) || (velocity > 1.0) ){
			this.velocity =  1.0f;
		}else{
			this.velocity =  velocity;
		}
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
		// Velocity and pitch are zeroed whether loop is turned on or off.
		velocity = 0;
		pitch = 0;
	}

	public boolean isFlam() {
		return flam;
	}

	public void setFlam(boolean flam) {
		this.flam = flam;
	}

	public int getScaleDegree() {
		return scaleDegree;
	}

	public boolean isScaleEnabled() {
		return scaleEnabled;
	}

	public String toString() {
		// Prints (empty) for a zero-velocity note without the loop flag.
		if(velocity == 0) {
			if(!loop) {
			return "(empty)";
			}
		}
		return " p:"+pitch+" v:"+velocity+" loop:"+loop+" fla:"+flam+" sc="+scaleDegree + " scale:"+isScaleEnabled();
	}


}
