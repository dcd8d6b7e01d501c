/*
 * Computes an amplitude envelope over sample time: a linear rise, a fall to the sustain level, a
 * hold, then a linear release to zero. Setters turn [0,1] parameters into sample lengths, and
 * toJson/fromJson carry only those three parameters.
 */
package com.zaltabex.cdmEngine.synth;

import org.json.JSONException;
import org.json.JSONObject;

public class Envelope
{
    private float attack;
    private float release;
    private float lgr;
    
    // durées en échantillons (2756 = 125 ms @ 22050 Hz)
    private int attackLength;
    private int decayLength;
    private float sustainLevel;
    private int releaseStart;
    /**
     * reset() does not touch releaseEnd, so it stays at 2756 until setLgr changes it.
     */
    private int releaseEnd = 2756;
    
    public Envelope() {
        reset();
    }
    
    public void reset() {
        attackLength = 275;
        decayLength = attackLength + 275;
        sustainLevel = 0.5f;
        releaseStart = 1930;
    }
    
    public void setLgr(float f) {
        lgr = f;
        // lgr 0 gives 2756 samples, 0.5 gives 13780 and 1 gives 24804, so for lgr in [0,1] the
        // release always ends after releaseStart.
        releaseEnd = (int) (2756 * (1 + lgr * 8));
    }
    
    public float levelAt(int t)
    {
        if (t < attackLength) {
            return (float) (1.0 * t / attackLength);
        }
        else if (t < attackLength + decayLength) { 
            // With the defaults (275, 550, 0.5) the level falls from 1 at t=275 to 0.5 at t=825.
            return (float) (1.0 - ((t - attackLength) * (1.0 - sustainLevel)) / decayLength);
        }
        else if (t < releaseStart) {
            return sustainLevel;
        }
        else if (t < releaseEnd) {
            return  (sustainLevel - ((t - releaseStart) * sustainLevel) / (releaseEnd - releaseStart));
        }
        else {
            return 0;
        }
    }
    
    public void setAttack(float f) {
        this.attack = f;
        attackLength = (int) (f * 2756);
    }
    
    public void setRelease(float f) {
        this.release = f;
        // The release value is only stored for getRelease and toJson; the release length comes
        // from setLgr.
        releaseStart = 1930;
    }
    
    public float getLgr() {
        return lgr;
    }
    
    public float getAttack() {
        return attack;
    }
    
    public float getRelease() {
        return release;
    }


    
    public Object toJson() throws JSONException
    {
        JSONObject res = new JSONObject();
        res.put("ATTACK", getAttack());
        res.put("RELEASE", getRelease());
        res.put("LGR", getLgr());
        return res;
    }

    public void fromJson(JSONObject jenv) throws JSONException {
        setAttack((float) jenv.getDouble("ATTACK"));
        setRelease((float) jenv.getDouble("RELEASE"));
        setLgr((float) jenv.getDouble("LGR"));
    }

    public float getReleaseEnd() {
        return releaseEnd;
    }


}
