/*
 * Renders one synthesized 16-bit sample at a time from a sample index t. nextSample calls
 * computeLfo twice, once at unit pitch and once with a pitch factor and a phase offset, and mixes
 * the two by fmMode. It can then pass the mix through a FilterEffect whose cutoff and resonance
 * are swept by sine LFOs, and finally scales it by the Envelope at t. computeLfo either builds a
 * shape from a waveform code or reads a track sample of the current song through SongState. The
 * adjust methods step and clamp parameters, and toJson/fromJson carry the settings.
 */
package com.zaltabex.cdmEngine.synth;

import android.util.FloatMath;

import com.zaltabex.cdmEngine.PitchMath;
import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.SoundSample;
import com.zaltabex.cdmEngine.player.effects.FilterEffect;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundGenerator {
    
    
     static Random random = new Random();
     
     private static final String TAG = "SoundGenerator"; 

    
    public static final int MODE_ADD = 0;
    public static final int MODE_MULT = 1;
    public static final int MODE_SIN = 2;
    public static final int MODE_RAW = 3;
    
    public static final int FILTER_NONE = 0;
    public static final int FILTER_LOWPASS = 10;
    public static final int FILTER_HIGHPASS = 20;
    
    private float baseFrequency = 440.0f;
    private String name = "noName";
    private int octave = 4;
    private int volume = 2;
    
    /**
     * Waveform code passed to computeLfo for both oscillators; 3 selects the built-in sine.
     */
    private int vcoType = 3;
    
    private Envelope envelope;
    /**
     * The adjust methods keep dephase, detune and octaveDetune in [0,1]; the setters accept any
     * value.
     */
    private float dephase= 0.5f;
    private float detune=0.0f;
    private float octaveDetune=0.0f;
    
    private FilterEffect filter;
    private float cutoff = 0.5f;
    private float resonance = 0.5f;
    private int filterType;
    
    private int lfoWaveform = 8;  // 8 : formes intégrées, sinon index de la sample utilisée
    
    private int fmMode;
    private int reserved = 0;
    

    public SoundGenerator() {
    	

        baseFrequency = 110.0f;
        envelope = new Envelope();
        // Attack 0 makes attackLength 0, so levelAt starts in its decay branch, at level 1.
        envelope.setAttack(0.0f);
        setName("gen"+baseFrequency);
        filter = new FilterEffect();
        filter.setEnabled(true);
        filter.setCutoff(0.2f);
        setDephase(0.0f);
        filter.setResonance(0.8f);
        
        // filterType stays FILTER_NONE, so this filter setup has no effect until setFilterType is
        // called, and nextSample then sets mode, cutoff and resonance itself on each sample.
        filter.setMode(FILTER_HIGHPASS);
        // In MODE_RAW only the unit-pitch oscillator reaches the output, so detune and dephase
        // change nothing while this mode is set.
        setFmMode(MODE_RAW);
    }
    
    public short nextSample(int t) {
        // Reference oscillator: pitch factor 1, no phase offset.
        float f1 = computeLfo(t, vcoType, 1.0f, 0.0f,FALSE);
        
        float fPitch=1.0f;
        // detune in [0,1] maps to a pitch factor: 0 gives 0.5, 0.5 gives 1.0, 1 gives 2.0, and
        // values just under 0.5 give just under 1.0.
        if (getDetune() >= 0.5f) {
            fPitch = 2 * getDetune();
        } else {
            fPitch = getDetune() + 0.5f; 
        }
        
        // octaveDetune 1.0 multiplies by 2^4 = 16. At 0.0 the divisor is 2^4, so the pitch is
        // divided by 16. 0.5 leaves it unchanged.
        if (getOctaveDetune() >= 0.5) {
            fPitch *= Math.pow(2, (getOctaveDetune() - 0.5) * 8);
        } else {
            fPitch /= Math.pow(2, (0.5 - getOctaveDetune()) * 8);
        }

        if (t % 1000 == 0) {
            XmlUtil.warn("SoundGenerator", "detune:"+getDetune() + "fPitch = " + fPitch);
        }
                
        // Second oscillator: same waveform, scaled by fPitch and shifted by dephase. With detune
        // 0.5, octaveDetune 0.5 and dephase 0, fPitch is 1 and it equals f1.
        float val = computeLfo(t,vcoType, fPitch, getDephase(),FALSE);
       
        switch (fmMode) {
        case MODE_ADD:
            val = ((f1 + val)/2);
            break;
        case MODE_MULT:
            val *= f1;
            break;
        case MODE_SIN:
            // The sum lies in [-2,2] radians, so the output stays within about ±0.909.
            val = (float) Math.sin(f1 + val);
            break;
        case MODE_RAW:
            // seul le premier oscillateur est gardé
            val = f1;
            break;
        default:
            // Any other fmMode value silences the output.
            val = 0;
            break;
        }
        
        switch (filterType) {
        case FILTER_NONE:
            // nothing
            break;
        case FILTER_LOWPASS:
            // The mode is set before each sample because the same FilterEffect object also serves
            // the high-pass branch.
            filter.setMode(FILTER_LOWPASS);
            // cutoff and resonance, in [0,1], go through PitchMath.lerpInt with bounds -4 and 4. 2
            // to that power becomes the pitch factor of a sine LFO, and that LFO's value at t, in
            // [-1,1], becomes the filter setting.
            int icut = PitchMath.lerpInt(getCutoff(), -4, 4);
            int irez = PitchMath.lerpInt(getResonance(), -4, 4);
            filter.setCutoff(computeLfo(t,RESERVED_SINE, (float) Math.pow(2, icut), 0.0f,FALSE));
            // lfoMode TRUE divides this LFO's frequency by 1024, so resonance sweeps far more
            // slowly than cutoff.
            filter.setResonance(computeLfo(t,RESERVED_SINE, (float) Math.pow(2, irez), 0.0f,TRUE));
            val = filter.processSample(val);
            break;
        case FILTER_HIGHPASS:
            filter.setMode(FILTER_HIGHPASS);
            int icut2 = PitchMath.lerpInt(getCutoff(), -4, 4);
            int irez2 = PitchMath.lerpInt(getResonance(), -4, 4);
            filter.setCutoff(computeLfo(t,RESERVED_SINE, (float) Math.pow(2, icut2), 0.0f,FALSE));
            filter.setResonance(computeLfo(t,RESERVED_SINE, (float) Math.pow(2, irez2), 0.0f,TRUE));
            val = filter.processSample(val);
            break;
        default:
            // Any other filterType value silences the output.
            val = 0;
            break;
        }
        
        // The envelope reads the same t as the oscillators, so once t passes releaseEnd every
        // sample is 0.
        val *= envelope.levelAt(t);
        
        if (t % 1000 == 0) {
            XmlUtil.warn("SoundGenerator", "val="+val + " fr=" + t +" oct=" + octave + " db="+volume+ " filterType="+filterType + " phase" + getDephase());
        }

        // [-1,1] maps to the full 16-bit range. Values outside it are clamped to that range.
        return (short) Math.max(-32768, Math.min(32767, val * 32767));
    }

    // SHAPE : 
    // 1 carrée
    // 2 sawtooth,
    // 3 sine
    // 4 random
    // 5 sample
    static final protected int RESERVED_CARRE = 1;
    static final protected int RESERVED_SAWTOOTH = 2;
    static final protected int RESERVED_SINE = 3;
    static final protected int RESERVED_RANDOM = 4;
    static final protected int RESERVED_PULSE = 5;
    
    static final protected boolean TRUE = true;
    static final protected boolean FALSE = false;
    
    /**
     * Returns one waveform value for sample index t, within [-1,1] for the shapes built from sine,
     * sawtooth and sign. pitchFactor scales the frequency, phase in [0,1] shifts by up to half a
     * period, and lfoMode divides the frequency by 1024.
     */
    private float computeLfo(float t, int waveform, float pitchFactor, float phase, boolean lfoMode) {
        float sound = 0.0f;
        
        // freq is in cycles per sample at 22050 Hz, and octave multiplies it linearly. For example
        // 110 * 4 * 1 / 22050 ≈ 0.01995, a period of about 50 samples.
        float freq = baseFrequency * octave * pitchFactor / 22050.0f;
        
        // A zero frequency would divide by zero in phase/(2*freq), so it is replaced with 1000.
        if (freq == 0) freq = 1000.0f;
        if (lfoMode == TRUE) freq /=1024.0f;
        
        if (t % 1000 == 0) {
            XmlUtil.warn("SoundGenerator", "computeLfoSound t=" + t +" ph="+phase+ "="+getDephase()+" freq=" + (int) freq);
        }

        
        if (lfoWaveform == 8) {
            // formes intégrées
            switch (waveform) {
            case RESERVED_SINE:
                // The offset phase/(2*freq) is phase times half a period, so phase 1 shifts the
                // wave by 180 degrees.
                sound = FloatMath.sin(2.0f * (float)Math.PI * freq * (t + phase/(2*freq)));
                break;
            case RESERVED_SAWTOOTH:
                // The product is a cycle count; the modulo keeps its fraction scaled by 32767, and
                // the next two lines map that to [-1,1). With freq 0.02 and t 10 there are 0.2
                // cycles, giving -0.6.
                float val = freq * (t + phase/(2*freq)) * 32767 % 32767;
                val = val/32767.0f;
                val = val * 2.0f - 1.0f;
                sound = val;
                break;
            case RESERVED_CARRE:
                // Takes the sign of the matching sine; an exact zero gives -1.
                sound = FloatMath.sin(2.0f * (float)Math.PI * freq * (t+phase/(2*freq))) > 0 ? 1.0f : -1.0f;
                break;
            case RESERVED_RANDOM:
                float amplitude = 1.0f;
                // Where the shifted t is a multiple of 50, the amplitude is a random value in
                // [0,1) for that one sample; elsewhere it is 1.
                if ((phase/(2*freq) + t) % 50 == 0) amplitude = random.nextFloat();
                // The second half of each period (t modulo 1/freq) is positive and the first half
                // negative.
                sound = ((t % (1/freq)) > (1/(2*freq))) ? amplitude * 1.0f : amplitude * -1.0f;
                break;
            case RESERVED_PULSE:
                // Always reads sample slot 2 of the current song. An empty sample gives silence.
                SoundSample sample = SongState.getSong().getTracks()[2].getSample();
                int len = sample.getSamples().length;
                
                // Dividing by 8000 maps ±8000 to ±1, and t modulo len loops the sample.
                sound = len == 0 ? 0.0f : (float) sample.getSamples()[(int) t % len] / 8000.0f;
                break;
            default:
                sound = 0.0f;
                break;
            }
        } else {
            // forme lue depuis une sample
            int index = lfoWaveform;
            // lfoWaveform is used directly as the slot index, so it must lie within
            // getTracks().
            SoundSample sample = SongState.getSong().getTracks()[index].getSample();
            int len = sample.getSamples().length;
            
            // Same scaling as the pulse case; the slot's sample must not be empty, since its
            // length is the modulus.
            sound = (float) sample.getSamples()[(int) t % len] / 8000.0f;
        }
        return sound;
    }

    /**
     * Volume and octave step by whole units and are clamped to [1,8]; setVolume and setOctave do
     * not clamp.
     */
    public void adjustVolume(int incr) {
        volume += incr;
        if (volume > 8) volume = 8;
        if (volume < 1) volume = 1;
    }
    
    public void adjustOctave(int incr) {
        octave += incr;
        if (octave > 8) octave = 8;
        if (octave < 1) octave = 1;
    }
    
    public void adjustAttack(int incr) {
        // Steps by tenths and clamps to [0,1] before setAttack, so attack 0.95 with incr 1 becomes
        // 1.0, an attackLength of 2756 samples.
        float attack = this.getEnvelope().getAttack() + (float) incr / 10;
        if (attack > 1) attack = 1.0f;
        if (attack < 0) attack = 0.0f;
        envelope.setAttack(attack);
    }
    
    public void adjustLgr(int incr) {
        float lgr = this.getEnvelope().getLgr() + (float) incr / 10;
        if (lgr > 1) lgr = 1.0f;
        if (lgr < 0) lgr = 0.0f;
        envelope.setLgr(lgr);
    }
    
    public void adjustCutoff(int incr) {
        // cutoff, resonance, dephase, detune and octaveDetune below use the same steps of tenths
        // and the same [0,1] clamp.
        this.cutoff += (float) incr / 10;
        if (cutoff > 1) cutoff = 1.0f;
        if (cutoff < 0) cutoff = 0.0f;
    }
    
    public void adjustResonance(int incr) {
        this.resonance += (float) incr / 10;
        if (resonance > 1) resonance = 1.0f;
        if (resonance < 0) resonance = 0.0f;
    }
    
    public void adjustDephase(int incr) {
        this.dephase += (float) incr / 10;
        if (dephase > 1) dephase = 1.0f;
        if (dephase < 0) dephase = 0.0f;
    }
    
    public void adjustDetune(int incr) {
        this.detune += (float) incr / 10;
        if (detune > 1) detune = 1.0f;
        if (detune < 0) detune = 0.0f;
    } 
    
    public void adjustOctaveDetune(int incr) {
        this.octaveDetune += (float) incr / 10;
        if (octaveDetune > 1) octaveDetune = 1.0f;
        if (octaveDetune < 0) octaveDetune = 0.0f;
    } 
    
    /**
     * Expects FILTER_NONE, FILTER_LOWPASS or FILTER_HIGHPASS; nextSample outputs 0 for any other
     * value.
     */
    public void setFilterType(int newFilterType) {
        this.filterType = newFilterType;
    }
    

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getOctave() {
        return octave;
    }

    public void setOctave(int octave) {
        this.octave = octave;
        XmlUtil.warn(TAG, "setOctave : " + octave + "=" + getName());
    }

    public Envelope getEnvelope() {
        return envelope;
    }
    
    public float getEnvelopeAttack() {
        return envelope.getAttack();
    }
    
    public void setEnvelopeAttack(float attack) {
        envelope.setAttack(attack);
    }
    
    public void setEnvelopeRelease(float release) {
        envelope.setRelease(release);
    }
    
    public void setEnvelopeLgr(float lgr) {
        envelope.setLgr(lgr);
    }
    
    public float getEnvelopeLgr() {
        return envelope.getLgr();
    }

    
    public int getVcoType() {
        return vcoType;
    }

    public void setVcoType(int vcoType) {
        this.vcoType = vcoType;
    }


    public float getEnvelopeReleaseEnd() {
        return getEnvelope().getReleaseEnd();
    }

    public float getCutoff() {
        return cutoff;
    }

    /**
     * The envelope is nested as the object from Envelope.toJson, and the name goes under "NAME".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject res = new JSONObject();
        res.put("NAME", getName());
        res.put("OCTAVE", octave);
        res.put("VOLUMECOEF", volume);
        res.put("ENVELOPPE", getEnvelope().toJson());
        res.put("VCOTYPE", vcoType);
        res.put("CUTOFF", cutoff);
        res.put("REZ", resonance);
        res.put("DEPHASE", dephase);
        res.put("DETUNE", detune);
        res.put("OCTAVE_DETUNE", octaveDetune);
        res.put("FILTERTYPE", filterType);
        res.put("FMMODE", fmMode);
        
        return res;
    }




    // [0.0f, 1.0f]
    public float getDephase() {
        return dephase;
    }

    public void setDephase(float dephase) {
        this.dephase = dephase;
    }

    public float getDetune() {
        return detune;
    }

    public void setDetune(float detune) {
        this.detune = detune;
    }

    public float getOctaveDetune() {
        return octaveDetune;
    }

    public void setOctaveDetune(float octaveDetune) {
        this.octaveDetune = octaveDetune;
    }
    
    public int getFilterType() {
        return filterType;
    }

    public int getFmMode() {
        return fmMode;
    }

    public void setFmMode(int fmMode) {
        this.fmMode = fmMode;
    }

    public float getResonance() {
        return resonance;
    }

    public void fromJson(JSONObject jsC) throws JSONException {
        
        // The value of "NAME" is used as the key of a string that holds the generator settings as
        // JSON, and that string is parsed; the envelope also arrives as a JSON string. Any missing
        // key throws JSONException.
        JSONObject jsS2 = new JSONObject(jsC.getString(jsC.getString("NAME")));
        // Values go through the plain setters, so they are not clamped to the ranges the adjust
        // methods keep.
        setOctave(jsS2.getInt("OCTAVE"));
        setVolume(jsS2.getInt("VOLUMECOEF"));

        String  jsEnvS = (jsS2.getString("ENVELOPPE"));
        JSONObject jsEnv = new JSONObject(jsEnvS);
        getEnvelope().fromJson(jsEnv);    
        setVcoType(jsS2.getInt("VCOTYPE"));
        setCutoff((float) jsS2.getDouble("CUTOFF"));
        setResonance((float) jsS2.getDouble("REZ"));
        setDephase((float) jsS2.getDouble("DEPHASE"));
        setDetune((float) jsS2.getDouble("DETUNE"));
        setOctaveDetune((float) jsS2.getDouble("OCTAVE_DETUNE"));
        setFilterType(jsS2.getInt("FILTERTYPE"));
        setFmMode(jsS2.getInt("FMMODE"));
    }

    public void setCutoff(float cutoff) {
        this.cutoff = cutoff;
    }

    public void setResonance(float resonance) {
        this.resonance = resonance;
    }

}
