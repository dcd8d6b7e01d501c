/*
 * A scheduled note: start and end frames, track, volume, pitch, rate, and left and right gains
 * derived from the track's pano when initialized. Instances sort by start frame, and an unused
 * note has start Integer.MAX_VALUE, so it sorts after every scheduled one. reset() returns a note
 * to that state so the object can be reused.
 */
package com.zaltabex.cdmEngine.player;

import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.Track;

public class NoteEvent implements Comparable {

	/**
	 * The argument is cast, so comparing with anything other than a NoteEvent throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object obj) {
		return this.compareStart((NoteEvent) obj);
	}
	 
	private int pitch;
	private int endFrame = Integer.MAX_VALUE;

	private float rate;
	private int startFrame = Integer.MAX_VALUE;
	private float leftGain;
	private float rightGain;
	private Track track;
	private float volume;

	public NoteEvent() {
		reset();
	}

	public void initialize(int startFrame, int endFrame, Track track,
			float volume, int pitch, float rate) {
		this.startFrame = startFrame;
		this.endFrame = endFrame;
		this.track = track;
		this.volume = volume;
		this.pitch = pitch;
		this.rate = rate;
		updateGains(volume, track);
	}

	/**
	 * Mono gives both sides the full volume; stereo splits it by pano, e.g. volume 0.8 and pano
	 * 0.25 give left 0.2 and right 0.6.
	 */
	private void updateGains(float noteVolume, Track track2) {
		int numChannels = SongState.getSong().getNbChannels();
		if (numChannels == 1) {
			leftGain = noteVolume;
			rightGain = noteVolume;
		} else {
			leftGain = noteVolume * track2.getPano();
			rightGain = noteVolume * (1f - track2.getPano());

		}

	}

	@Override
	public String toString() {
		
		String trackName = "NullTrack";
		
		if (track != null){
			trackName = track.getName();
		}
		
		String val = trackName ;
		
		if (getStartFrame() != Integer.MAX_VALUE) {
			
			// Frames per tick are tickFrames * 256 / stepsPerBar, e.g. 100 and 16 give 1600, so
			// start frame 3200 prints tick 2.
			float tickSt = Math.round((getStartFrame() / (AudioPlayer.getTickFrames() * 256f / SongCommands.getCurrentPattern().getStepsPerBar())));
			float tickEn = Math.round((getEndFrame() / (AudioPlayer.getTickFrames() * 256f / SongCommands.getCurrentPattern().getStepsPerBar())));
			val = val + " sf:" + getStartFrame() + " (" +
					 tickSt + ")"
					+ " ef:" + getEndFrame() + "("
					+ tickEn + ")"
					+ " pitch:" + getPitch() + " rvelo:" + getRightGain()+ " tck="+AudioPlayer.getTickFrames();
			
		} else {
			val += "-";	
		}
		return val;
	}

	public int getPitch() {
		return pitch;
	}

	/**
	 * Only start, end and track are cleared; pitch, rate, volume and gains keep their old
	 * values.
	 */
	public void reset() {
		startFrame = Integer.MAX_VALUE;
		endFrame = Integer.MAX_VALUE;
		track = null;
	}

	public int getStartFrame() {

		return startFrame;
	}

	public float getRate() {
		return rate;
	}

	public float getLeftGain() {
		return leftGain;
	}

	public float getRightGain() {
		return rightGain;
	}

	public int getEndFrame() {
		return endFrame;
	}

	/**
	 * Falls back to the song's first track when none is set, which is the case after reset.
	 */
	public Track getTrack() {
		if (track == null) {
			Track[] tracks = SongState.getSong().getTracks();
			return tracks[0];

		} else
			return track;

	}

	/**
	 * Compares rather than subtracts, so start values of Integer.MAX_VALUE cannot overflow the
	 * result.
	 */
	public int compareStart(NoteEvent events) {
		return Double.compare(this.getStartFrame(), events.getStartFrame());
	}

	public float getVolume() {
		return volume;
	}

}
