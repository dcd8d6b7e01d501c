/*
 * A sequencer step: a track, measure and tick position plus a StepNote holding pitch, velocity,
 * loop, flam and scale settings. It writes itself out as an XML step element or as a JSON object,
 * and fromJson rebuilds every field from that JSON. Most methods read params, so params has to be
 * set before toString, writeXml or toJson is called, either through the four-argument constructor
 * or through setParams.
 */
package com.zaltabex.cdmEngine.model;

import com.zaltabex.cdmEngine.XmlUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/** An entry in the sequencer grid which triggers a sample at the precise moment */
public class NotePosition { 

    private int measure;	// measure position in song 0-
    private int tick; 		// tick position in song 0-total 

    private int track;		// index of track 0-n
    private StepNote params; // triggered sample data

    /**
     * Leaves params null; setParams or fromJson must fill it before any method that reads it.
     */
    public NotePosition() {
        super();
    }

    public NotePosition(int track, int measure, int tick, StepNote params) {
        super();

        setTrack(track);
        setMeasure(measure);
        setTick(tick);
        setParams(params);
    }

    @Override
    public String toString() {
        return " trk=" + track + " m=" + measure + " tck=" + tick + params.toString();
    }

    public StepNote getParams() {
        return params;
    }

    public void setParams(StepNote params) {
        this.params = params;
    }

    /**
    * Returns the type of tick as : 0=M0t0_127, 1=M0t128+, 2=M1t0_127, 3=M1t128+,
    */
    public int getTickClass() {
        // Measure 0 with a tick below 128 gives 0, and any other measure, negative included,
        // counts as a later one. Example: measure 3 with tick 200 gives 3.
        if (measure == 0) {
            if (tick < 128)
                return 0;
            return 1;
        } else {
            if (tick < 128)
                return 2;
            return 3;
        }
    }

    public int getMeasure() {
        return measure;
    }

    public void setMeasure(int measure) {
        this.measure = measure;
    }

    public int getTick() {
        return tick;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void writeXml(XmlSerializer serializer) throws IOException {
        // Steps with velocity 0 and no loop are skipped, so only sounding or looping steps get a
        // step element; the track index is not among the attributes written.
        if (params.isLoop() || params.getVelocity() > 0) {
            // serialize step
            serializer.startTag("", "step");
            serializer.attribute("","MEASURE", "" + getMeasure());
            serializer.attribute("","TICK", "" + getTick());
            serializer.attribute("", "velo", "" + params.getVelocity());
            serializer.attribute("", "pitch", "" + params.getPitch());

            serializer.attribute("", "loop", "" + params.isLoop());
            // The flam flag is stored under the key "flame", in XML and JSON alike.
            serializer.attribute("", "flame", "" + params.isFlam());
            serializer.attribute("", "scaleStep", "" + params.getScaleDegree());
            serializer.attribute("", "scaleNote", "" + params.isScaleEnabled());
            serializer.endTag("", "step");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        // JSON serialization

        // serialize pos
        o.put("idTrack", getTrack());
        // idTrack and MEASURE are stored as numbers, while TICK and all the params are stored as
        // strings.
        o.put("MEASURE", getMeasure());
        o.put("TICK", "" + getTick());

        // serialize params
        o.put("velo", "" + params.getVelocity());
        o.put("pitch", "" + params.getPitch());

        o.put("loop", "" + params.isLoop());
        o.put("flame", "" + params.isFlam());
        o.put("scaleStep", "" + params.getScaleDegree());
        o.put("scaleNote", "" + params.isScaleEnabled());
        return o;
    }

    public void fromJson(JSONObject o) throws JSONException {
        // Logs the whole incoming object before parsing it.
        XmlUtil.warn("PosNote", "deserialize:" + o.toString());
        // deserialize pos
        setTrack(o.getInt("idTrack"));
        setMeasure(o.getInt("MEASURE"));
        setTick(o.getInt("TICK"));

        // deserialize params
        float veloloc = (float) o.getDouble("velo");
        int pitchloc = (int) o.getInt("pitch");

        boolean loopLoc = o.getBoolean("loop");
        boolean flamLoc = o.getBoolean("flame");

        int scaleStepLoc = o.getInt("scaleStep");
        boolean scaleNoteLoc = o.getBoolean("scaleNote");
        // A new StepNote replaces params; its arguments go in the order pitch, velocity, loop,
        // flam, scale step, scale note.
        setParams(new StepNote(pitchloc, veloloc, loopLoc, flamLoc, scaleStepLoc, scaleNoteLoc));
    }
}
