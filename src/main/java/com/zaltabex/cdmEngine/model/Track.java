/*
 * Holds one drum track's sound settings, effect parameters, step grid and voice pool, and renders
 * its audio through the native mixer library. The constructor sets a default name, drum-map entry
 * and step spacing, and allocates 500 voices and 1000 steps. initBuffers must run before
 * renderBlock produces anything, because a null buffer skips rendering. The pitch and pan setters
 * recompute playback data and ask the sample to rebuild its variants. renderBlock fills the buffer
 * through JNI and writes each returned level into SongStepNotesManager. writeXml saves the
 * settings and every used step as one TrackDef element.
 */
package com.zaltabex.cdmEngine.model;

import android.content.Context;
import android.renderscript.Allocation;

import com.zaltabex.cdmEngine.PitchMath;
import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.drumkit.DrumMap;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.NoteEvent;
import com.zaltabex.cdmEngine.player.SongStep;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.cdmEngine.player.effects.DelayEffect;
import com.zaltabex.cdmEngine.player.effects.EchoEffect;
import com.zaltabex.cdmEngine.player.effects.FilterEffect;
import com.zaltabex.cdmEngine.player.effects.FlangerEffect;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.xmlpull.v1.XmlSerializer;

public class Track extends NamedItem {

	static {
		// Loads the native mixer library once, when the class is initialised; jniRenderTrackFunct
		// cannot be linked without it.
		System.loadLibrary("mixer");
	}
	private SoundSample sample;
	private boolean muted;
	private int arpeggioMode;
	private int scaleIndex;
	private int human;
	private boolean looped;
	private int loopStart,loopEnd,loopCount;

	static Allocation inputAllocation = null;
	static Allocation outputAllocation = null;
	private int maxVoices=500;
	private NoteEvent[] voices=new NoteEvent[maxVoices];
	private int voiceIndex=0,arpIndex;
	/**
	 * Fixed pool of 1000 steps; steps are cleared and reused in place rather than replaced.
	 */
	private SongStep[] steps=new SongStep[1000];
	private int pitch=0,stepSpacing=10;
	private float volume=1,pano=0,pitchFactor=1;
	private FilterEffect filterParams=new FilterEffect();
	private EchoEffect echoParams=new EchoEffect();
	private DelayEffect delayParams=new DelayEffect();
	private FlangerEffect flangerParams=new FlangerEffect();
	/**
	 * One Random shared by every track, used only for arpeggio mode 1.
	 */
	static Random random=new Random();
	private short[] buffer,tempBuffer;
	private static Context appContext;
	private DrumMapEntry config;
	private boolean silent;
	private boolean solo;

	/**
	 * Example: idx 8 gets stepSpacing 3 (8 minus 5), while any idx up to 5 gets 10. The drum-map
	 * entry is looked up by the code DrumMapCodes gives for this index.
	 */
	public Track(int idx) {
		setIndex(idx);
		setName("Trk_"+idx);
		setConfig(DrumMap.getInstance().findEntry(DrumMapCodes.codeFor(idx)));
		if(idx>5) {
			stepSpacing=idx-5;
		}else {
			stepSpacing=10;
		}
		for(int i=0;i<voices.length ;i++){
			voices[i]=new NoteEvent();
		}
		for(int i=0;i<steps.length ;i++){
			steps[i]=new SongStep();
		}
	}

	public void renderBlock(int frame) {
		// With no sample, this only logs; with no sample data or no buffer, it does nothing.
		if(getSample()==null) {
			XmlUtil.warn("Track","***FATAL Sample is NULL");
		}else if(getSample().getSamples()!=null && buffer!=null) {
			// Zeroes the buffer so each block starts from silence before native rendering.
			Arrays.fill(buffer, (short) 0);
			int out[]=jniRenderTrackFunct(getIndex(), 
					getPitchFactor(), 
					getVolume(),
					frame,
					AudioPlayer.getFrameRateScale(), 
					getSample().getSamples(), 
					buffer);
			// Each value the native call returns goes to consecutive slots, starting at the slot
			// for this frame, under this track's index.
			int startFrame=SongStepNotesManager.slotIndex(frame);

			for(int i=0;i < out.length;i++) {
				SongStepNotesManager.writeChannelLevel(startFrame+i,getIndex(),(short)out[i]);
			}
		}
	}
	/**
	 * Implemented in the mixer library loaded in the static block. It reads the source samples,
	 * renders into target and returns the levels that renderBlock stores.
	 */
	private native static int[] jniRenderTrackFunct(
			int trackIndex,
			float pitchFactor, 
			float volume, 
			int frame,
			float frameRateScale, 
			short[] source, 
			short[] target);

	public SoundSample getSample() {
		return sample;
	}

	/**
	 * Muted tracks are never active. While a secondary track is set, only solo tracks play.
	 * Otherwise a track is active only while not silent.
	 */
	public boolean isActive() {
		boolean ok=false;
		if (!muted) {
			if (SongState.getSecondaryTrack() != null) {
				ok=solo;
			}else{
				if (!isSilent()) {
					ok=true;
				}
			}
		}
		return ok;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public int getPitch() {
		return pitch;
	}

	/**
	 * Stores the pitch in semitones, then derives the ratio passed to native rendering, then
	 * rebuilds the sample's variants for the new pitch and the current pan.
	 */
	public void setPitch(int pitch) {
		this.pitch = pitch;
		setPitchFactor(PitchMath.semitonesToRatio(getPitch()));
		if(getSample()!=null) {
			getSample().renderVariants(getPitch(),getPano());
		}
	}

	public float getPano() {
		return pano;
	}

	public void setPano(float pano) {
		// Clamps pan to the range 0 to 1: 1.5 becomes 1 and -0.2 becomes 0. The variants are then
		// rebuilt, as in setPitch.
		this.pano =  (pano > 1) ? 1 : pano;
		if (this.pano<0) {
			this.pano=0;
		}
		if(getSample()!=null) {
			getSample().renderVariants(getPitch(),getPano());
		}
	}

	public float getPitchFactor() {
		return pitchFactor;
	}

	private void setPitchFactor(float pitchFactor) {
		this.pitchFactor = pitchFactor;
	}
	
	public void setVolume(float volume) {
		this.volume=volume;
	}

	public float getVolume() {
		return volume;
	}

	public void setArpeggioMode(int pos) {
		this.arpeggioMode=pos;
	}

	public void setScaleIndex(int scaleIndex) {
		this.scaleIndex=scaleIndex;
	}

	public int getHuman() {
		return human;
	}

	public void setHuman(int human) {
		this.human=human;
	}

	/**
	 * Returns 0 while arpeggio mode is 0. Mode 1 picks a random scale note, mode 2 rises through
	 * the scale and mode 3 falls from the top. Any other nonzero mode always gives the first note,
	 * though arpIndex still advances. The stored scale index is first wrapped to the number of
	 * scales.
	 */
	public int nextArpeggioNote() {
		int note=0;
		scaleIndex %= ScaleLibrary.getInstance().getScales().size();
		Scale scale=(Scale) ScaleLibrary.getInstance().getScales().get(scaleIndex);
		int mx=scale.getNotes().size();
		if(arpeggioMode!=0) {
			int idx=0;
			if(arpeggioMode==1) {
				idx=random.nextInt(mx);
			}
			if(arpeggioMode==2) {
				idx=arpIndex;
			}
			if(arpeggioMode==3) {
				idx=mx-arpIndex;
			}

			// With 7 notes, mode 3 gives indexes 0, 6, 5 and so on down to 1 as arpIndex runs from
			// 0 to 6, since 7 minus 0 wraps to 0 here. A scale with no notes throws before any
			// note is read.
			idx %= mx;
			if(idx<0 || idx>=mx) {
				idx=0;
			}
			note=(Integer) scale.getNotes().get(idx);
			arpIndex++;
			arpIndex %= mx;
		}
		return note;
	}

	public int getStepSpacing() {
		return stepSpacing;
	}

	/**
	 * Example: a config max value of 40 on track 3 gives 40 plus 6, which is 46.
	 */
	public int getStartOffset() {
		return getConfig().getMaxValue() + (2 * getIndex());
	}

	public DrumMapEntry getConfig() {
		return config;
	}

	public void setConfig(DrumMapEntry config) {
		this.config = config;
	}

	public String toString() {
		return getName();
	}

	/**
	 * These attribute names form the saved format. flangerphase carries the release value and
	 * flangerlength carries the attack value. The steps are nested inside TrackDef, so they must
	 * be written before endTag.
	 */
	public void writeXml(XmlSerializer xml) throws IOException {
		xml.startTag("", "TrackDef");
		xml.attribute("", "track_id", ""+getIndex());
		xml.attribute("", "displayName", getName());
		xml.attribute("", "pitch", ""+getPitch());
		xml.attribute("", "volume", ""+getVolume());
		xml.attribute("", "pano", ""+getPano());
		xml.attribute("", "muted", ""+isMuted());
		xml.attribute("", "solo", ""+isSolo());
		xml.attribute("", "human", ""+getHuman());
		xml.attribute("", "arpegeMode", ""+getArpeggioMode());
		xml.attribute("", "scaleMode", ""+getScaleIndex());

		xml.attribute("", "filter", ""+getFilterParams().isEnabled());
		xml.attribute("", "filterType", ""+getFilterParams().getMode());
		xml.attribute("", "cutoff", ""+getFilterParams().getCutoff());
		xml.attribute("", "rez", ""+getFilterParams().getResonance());

		xml.attribute("", "echo", ""+getEchoParams().isEnabled());
		xml.attribute("", "echofback", ""+getEchoParams().getFeedback());
		xml.attribute("", "echotime", ""+getEchoParams().getTime());

		xml.attribute("", "delay", ""+getDelayParams().isEnabled());
		xml.attribute("", "delayfback", ""+getDelayParams().getFeedback());
		xml.attribute("", "delaytime", ""+getDelayParams().getTime());
		xml.attribute("", "delayrepeat", ""+getDelayParams().getRepeat());
		
		xml.attribute("", "flanger", ""+getFlangerParams().isEnabled());
		xml.attribute("", "flangerdepth", ""+getFlangerParams().getDepth());
		xml.attribute("", "flangerphase", ""+getFlangerParams().getRelease());		
		xml.attribute("", "flangerlength", ""+getFlangerParams().getAttack());

		writeSteps(xml);

		xml.endTag("", "TrackDef");
	}

	private void writeSteps(XmlSerializer xml) throws IOException {
		for(SongStep step:steps) {
			// Steps whose index is -1 are treated as unused and left out of the file.
			if(step.getStepIndex()!=-1) {
				step.writeXml(xml);
			}
		}
	}

	public int getArpeggioMode() {
		return arpeggioMode;
	}

	public int getScaleIndex() {
		return scaleIndex;
	}

	public FilterEffect getFilterParams() {
		return filterParams;
	}

	/**
	 * Hands out voices round robin from slot 0 to 498; slot 499 is never returned. Each call
	 * resets every slot from the new index to the end, so later voices are cleared while earlier
	 * ones keep their data.
	 */
	public NoteEvent nextVoice() {
		NoteEvent cur=voices[voiceIndex];
		voiceIndex++;
		if(voiceIndex>=(maxVoices-1)) {
			voiceIndex=0;
		}
		for(int i=voiceIndex;i<maxVoices;i++) {
			voices[i].reset();
		}
		return cur;
	}

	/**
	 * Sorts by NoteEvent's natural order. An exception during the sort is only printed, and the
	 * array keeps whatever order the sort had reached.
	 */
	public void sortVoices() {
		try {
			Arrays.sort(voices);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetVoiceIndex() {
		// Only slot 0 is reset here; later slots are cleared as nextVoice advances past them.
		voiceIndex=0;
		voices[voiceIndex].reset();
	}

	public void resetVoices() {
		for(int i=0;i<maxVoices;i++) {
			voices[i].reset();
		}
	}

	public boolean isSolo() {
		return solo;
	}

	public void setSolo(boolean solo) {
		this.solo = solo;
	}

	public EchoEffect getEchoParams() {
		return echoParams;
	}

	public FlangerEffect getFlangerParams() {
		return flangerParams;
	}
	public DelayEffect getDelayParams() {
		return delayParams;
	}

	public void resetSteps() {
		for(SongStep step:steps) {
			step.clear();
		}
	}

	public SongStep getStep(int idx) {
		// Out-of-range indexes, such as -1 or 1000, return step 0 instead of failing, so anything
		// written through them lands in step 0.
		return (idx >= 0 && idx < steps.length) ? steps[idx] : steps[0];
	}

	public NoteEvent[] getVoices() {
		// Returns the pool array itself, so callers read and change the track's voices directly.
		return voices;
	}

	public short[] getBuffer() {
		return buffer;
	}

	public void setSample(SoundSample sample) {
		this.sample=sample;
	}

	public static void setAppContext(Context appContext) {
		Track.appContext = appContext;
	}

	
	/**
	 * Replaces any earlier buffers, so a new block size takes effect on the next renderBlock.
	 */
	public void initBuffers(int bufferSizeInFrames) {
		XmlUtil.warn("Track", "initBuffer :"+bufferSizeInFrames+" = "+getName());
        buffer = new short[bufferSizeInFrames];
        tempBuffer = new short[bufferSizeInFrames];
	}

	public void setSilent(boolean b) {
		this.silent=b;		
	}

	public boolean isSilent() {
		return silent;
	}

	public boolean isLooped() {
		return looped;
	}

	public void setLooped(boolean looped) {
		this.looped = looped;
	}

	public void setLoopStart(int frame) {
		this.loopStart=frame;		
	}

	public void setLoop(int count, int start, int end) {
		// The log shows the looped flag as it was before this call. The method then stores the
		// range and count and turns looping on; clearLoop only turns the flag off and keeps the
		// range.
		XmlUtil.warn("Track", " setLooped"+looped);
		this.loopStart=start;		
		this.loopEnd=end;		
		this.loopCount=count;		
		looped=true;
	}

	public void clearLoop() {
		looped=false;
	}

	public int getLoopStart() {
		return loopStart;
	}

	public int getLoopEnd() {
		return loopEnd;
	}

	/**
	 * Counts every slot of the pool, slot 499 included, whose start frame is not
	 * Integer.MAX_VALUE.
	 */
	public int countActiveVoices() {
		int cc=0;
		for(int i=0;i < voices.length ;i++) {
			if(voices[i].getStartFrame()!=Integer.MAX_VALUE) {
				cc++;
			}
		}
		return cc;
	}
}
