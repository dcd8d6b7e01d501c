/*
 * Stores a pattern's notes as NotePosition entries placed by track, measure and tick, and keeps
 * stepCount equal to measures times stepsPerMeasure through its setters. getStepNote maps a grid
 * step to a measure and tick and creates a blank note when none exists, so editors always get a
 * note to change. toJson, fromJson and writeXml save and load the note list, with the track count
 * read from the current song in SongState. Each pattern also owns sixteen arpeggiators, one per
 * track.
 */
package com.zaltabex.cdmEngine.model;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.generator.Arpeggiator;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Pattern extends NamedItem {
	/**
	 * Copy-on-write lists, so loops over them see a snapshot and can remove entries while
	 * iterating without an exception.
	 */
	private List notes = new CopyOnWriteArrayList();
	/**
	 * toJson, writeXml and the lookups use notes, not this list; clearTrackNotes is the only
	 * method here that edits it.
	 */
	private List trackNotes = new CopyOnWriteArrayList();
	private List arpeggiators = new CopyOnWriteArrayList();
	private int stepsPerMeasure = 4;
	private int measures = 4;
	private int stepCount = 32;


	public Pattern(int index, int steps, String name) {
		setIndex(index);
		this.stepCount = steps;
		this.name = name;
		stepsPerMeasure = 4;
		// Four steps per measure, so 32 steps give 8 measures and 30 give 7 by integer division.
		this.measures = this.stepCount / stepsPerMeasure;
		notes.clear();

		// One Arpeggiator per track, for tracks 0..15. applyArpeggiator and toggleArpeggiator accept
		// only those indexes.
		for (int i = 0; i < 16; i++) {
			arpeggiators.add(new Arpeggiator(index, i));
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject patObj = new JSONObject();
		patObj.put("displayName", getName());
		// Counts are stored as strings while nbPosNotes below is a number; fromJson reads both
		// with getInt.
		patObj.put("tracks", String.valueOf (SongState.getSong().getTracks().length));
		patObj.put("nbStepsPerMes", String.valueOf(stepsPerMeasure));
		patObj.put("measures",String.valueOf(measures));
		int count = 0;
		for (NotePosition notePos : (List<NotePosition>)notes) {
			patObj.put("posNote_" + count, notePos.toJson());
			count++;
		}
		patObj.put("nbPosNotes", count);
		return patObj;
	}

	public void fromJson(JSONObject obj) throws JSONException {
		// The value under key NAME is itself a key, whose string value holds the pattern's JSON
		// text.
		JSONObject patObj = new JSONObject(obj.getString(obj.getString("NAME")));
		setName(patObj.getString("displayName"));
		// stepCount is recomputed by both setters and ends as measures times steps per measure;
		// the refill inside setStepsPerMeasure happens before measures is set.
		setStepsPerMeasure(patObj.getInt("nbStepsPerMes"));
		setMeasures(patObj.getInt("measures"));
		int nbNotes = patObj.getInt("nbPosNotes");
		// The list is replaced, not merged.
		getNotes().clear();
		for (int nn = 0; nn < nbNotes; nn++) {
			String line = patObj.getString("posNote_" + nn);
			JSONObject posNoteObj = new JSONObject(line);
			NotePosition posNote = new NotePosition();
			posNote.fromJson(posNoteObj);
			// Notes with velocity 0 are dropped on load, unless they carry the loop flag.
			if ((posNote.getParams().getVelocity() > 0) || (posNote.getParams().isLoop())) {
				getNotes().add(posNote);
			}
		}
	}

	public void writeXml(XmlSerializer serializer) throws IOException {
		serializer.startTag("", "PATTERN");
		// The name passes through CdmUtils.toResourceName here, while toJson writes it unchanged.
		serializer.attribute("", "displayName", CdmUtils.toResourceName(name));
		serializer.attribute("", "tracks", String.valueOf(SongState.getSong().getTracks().length));
		serializer.attribute("", "nbStepsPerMes", String.valueOf (stepsPerMeasure));
		serializer.attribute("", "measures", String.valueOf (measures));
		// Notes are grouped under one track element per song track; a note whose track is outside
		// 0 to tracks-1 is not written.
		for (int track = 0; track < SongState.getSong().getTracks().length; track++) {
			serializer.startTag("", "track");
			serializer.attribute("", "id", "" + track);
			{
				for (NotePosition notePos : (List<NotePosition>)notes) {
					if (notePos.getTrack() == track) {
						notePos.writeXml(serializer);
					}
				}
			}
			serializer.endTag("", "track"); // </track>
	 	}
		serializer.endTag("", "PATTERN");
	}

/*
 * returns a note list entry.
 */
	public StepNote getStepNote(int step, int track) {
		// The step is first scaled by the grid division from SongState.
		return getOrCreateNote(step, SongState.getGridDivision(), track);
	}

	/**
	 * Get the note at this step, creating and adding it when missing
	 */
	private StepNote getOrCreateNote(int step, int gridDivision, int track) {
		// Step 5 with grid division 1 and 4 steps per measure gives bar 1, tick 64. A missing note
		// yields a blank StepNote that is added to notes, so changes to it are kept.
		int bar = (step * gridDivision) / (stepsPerMeasure);
		int tick = ((step * gridDivision) % stepsPerMeasure)*64;
		StepNote pos = findNote(bar, tick, track);

		if (pos == null) {
			NotePosition nPos = new NotePosition(track, bar, tick, new StepNote( 0, 0, false, false,  0, false));
			pos = nPos.getParams();
			notes.add(nPos);
		}

		return pos;
	}
	/**
	 * Returns the first match only; addNote allows several notes at one position.
	 */
	public StepNote findNote(int bar, int tick, int track) {
		for (NotePosition notePos : (List<NotePosition>)notes) {
			if ((notePos.getTrack() == track) && (notePos.getMeasure() == bar)  && notePos.getTick() == tick) {
				return notePos.getParams();
			}
		}
		return null;
	}

	/**
	 * Returns every NotePosition at the position, an empty list when none.
	 */
	public List findNotes(int bar, int tick, int track) {
		List res = new ArrayList();
		for (NotePosition notePos : (List<NotePosition>)notes) {
			if ((notePos.getTrack() == track) && (notePos.getMeasure() == bar)  && notePos.getTick() == tick) {
				res.add(notePos);
			}
		}
		return res;
	}

	/**
	 * Like findNote, but returns the entry itself so callers can pass it to removeNote.
	 */
	public NotePosition findNoteEntry(int bar, int tick, int track) {
		for (Iterator it = notes.iterator(); it.hasNext(); ) {
			NotePosition notePos = (NotePosition) it.next();
			if ((notePos.getTrack() == track) && (notePos.getMeasure() == bar)  && notePos.getTick() == tick) {
				return notePos;
			}
		}
		return null;
	}

	public int getStepCount() {
		return stepCount;
	}

	/**
	 * The step argument is stored as the tick, without conversion or a duplicate check, and the
	 * note table is not refilled here.
	 */
	public void addNote(int track, int bar, int step, StepNote stepNote) {
		NotePosition notePosition = new NotePosition(track, bar, step, stepNote);
		notes.add(notePosition);
	}

	public void clearNotes() {
		notes.clear();
	}

	public void clearTrack(int track) {
		XmlUtil.warn("Pattern", "Clear track"+ track );
		// Removing during the loop works because the copy-on-write iterator walks a snapshot.
		for(Iterator iter = notes.iterator(); iter.hasNext();){
			NotePosition notePos =(NotePosition) iter.next();
			if(notePos.getTrack() == track){
				notes.remove(notePos);
			}
		}
	}

	public void clearTrackByValue(int track, int value) {
		XmlUtil.warn("Pattern", "Clear track QT " + track + "="+value);
		for(Iterator iter = notes.iterator(); iter.hasNext();){
			NotePosition notePos =(NotePosition) iter.next();
			if(notePos.getTrack() == track){
				System.out.println("eeeeeeeeeeeeeee"+notePos.getTickClass()+"==="+value);
				// getTickClass is compared with the value; only matching notes on the given track
				// are removed.
				if(notePos.getTickClass() == value) {
					notes.remove(notePos);
				}
			}
		}
	}

	public void removeNote(NotePosition note) {
		notes.remove(note);
	}

	/**
	 * The arpeggiator for the track receives the pattern's whole note list, not a per-track copy.
	 */
	public void applyArpeggiator(int track) {
		((Arpeggiator)arpeggiators.get(track)).apply(getNotes());
	}

	public void toggleArpeggiator(int track) {
		((Arpeggiator)arpeggiators.get(track)).setEnabled(!((Arpeggiator)arpeggiators.get(track)).isEnabled());
	}
	public int getMeasures() {
		return measures;
	}

	public void setMeasures(int measures) {
		this.measures = measures;
		// For example 3 measures with 4 steps per measure gives 12 steps; unlike
		// setStepsPerMeasure, this does not refill the note table.
		this.stepCount = this.measures * stepsPerMeasure;
	}

	public void setStepsPerMeasure(int stepsPerMes) {
		this.stepsPerMeasure = stepsPerMes;
		this.stepCount = measures * stepsPerMeasure;
		SongStepNotesManager.fill();
	}

	public int getStepsPerMeasure() {
		return stepsPerMeasure;
	}

	public String toString()
	{
		return getName();
	}

	/**
	 * Same value as getStepsPerMeasure.
	 */
	public int getStepsPerBar() {
		return stepsPerMeasure;
	}

	public List getNotes() {
		return notes;
	}

	public List getArpeggiators() {
		return arpeggiators;
	}

	public List getTrackNotes() {
		return trackNotes;
	}


	public void setStepCount(int stepCount) {
		this.stepCount  = stepCount;
		// Measures is rounded down, so stepCount may not equal measures times stepsPerMeasure
		// afterward, e.g. 30 steps gives 7 measures; a stepsPerMeasure of 0 throws
		// ArithmeticException.
		measures = this.stepCount /stepsPerMeasure ;
	}

	public void clearTrackNotes(int track) {

		// Works only on trackNotes; notes is unaffected.
		for(Iterator iter = trackNotes.iterator(); iter.hasNext();){
			NotePosition notePos =(NotePosition) iter.next();
			if(notePos.getTrack() == track){
				trackNotes.remove(notePos);
			}
		}

	}
}
