/*
 * Generates arpeggio notes for one track of one pattern in the current song. apply clears that
 * track, then, when enabled, passes each matching source note to SongStepNotesManager.noteTick and
 * appends repeatCount follow-up notes spaced spacing*32 ticks apart. nextNote and halfWave share
 * the step counter, which apply resets for each source note, so pitch and velocity advance
 * together. The adjust methods change settings within fixed bounds, while the setters store values
 * as given.
 */
package com.zaltabex.cdmEngine.generator;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.NotePosition;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;

import java.util.Iterator;
import java.util.List;

public class Arpeggiator
{
    /**
     * Position in the current arpeggio run. nextNote advances it and halfWave reads it, so their
     * call order matters.
     */
    private int step;
    private int spacing = 7;
    private int transpose = 1;
    private int noteCount = 4;
    private int repeatCount = 4;
    private float gate = .18f;

    private int patternId;
    private int trackId;

    boolean enabled;

    public Arpeggiator(int pid, int tid)
    {
        patternId = pid;
        trackId = tid;
        XmlUtil.warn("Arpeggiator", "create arp pat=" + patternId + " trk=" + trackId);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void apply(List notes)
    {
        // only when the song has patterns
        if (SongState.getSong().getPatterns().size() > 0)
        {
            // A missing pattern at patternId leaves everything untouched.
            Pattern p = SongState.getSong().getPatternAt(patternId);
            if (p != null)
            {
                // clear current stuff
                p.clearTrackNotes(trackId);
                // clearTrackNotes runs before this check, so it happens on every apply that finds
                // the pattern, whether enabled or not.
                if (isEnabled())
                {
                    XmlUtil.warn("Arpeggiator", "apply arp pat=" + patternId + " trk=" + trackId + " isOn=" + isEnabled());
                    // add new notes
                    Iterator it = notes.iterator();

                    while (it.hasNext())
                    {
                        NotePosition pos = (NotePosition) it.next();
                        // Only notes on this arpeggiator's track feed it; other notes in the list
                        // are skipped.
                        if (pos.getTrack() == trackId)
                        {
                            pos.getParams();

                            SongStepNotesManager.noteTick(pos, p);
                            
                            // add arp notes to tab
                            StepNote base = pos.getParams();
                            int basePitch = base.getScaleDegree();
                            float baseVelocity = base.getVelocity();
                            int basePan = base.getPitch();
                            // Reset for each source note, so every run starts from the same pitch
                            // offset and velocity phase.
                            this.step = 0;
                            for (int i = 0; i < repeatCount; i++)
                            {
                                // nextNote must run before halfWave: it increments step, so the
                                // first velocity is computed with step 1.
                                int arpPitch = nextNote(basePitch);
                                float arpVelocity = halfWave(baseVelocity);
                                StepNote arpNote = new StepNote(basePan, arpVelocity, false, false, arpPitch, base.isScaleEnabled());
                                // Notes stay in the source measure. With spacing 7 and a source
                                // tick of 0, the four default notes land at ticks 224, 448, 672
                                // and 896.
                                NotePosition newPos = new NotePosition(pos.getTrack(), pos.getMeasure(), pos.getTick() + spacing * 32 * (i + 1), arpNote);
                                p.getTrackNotes().add(newPos);
                            }
                        }
                    }
                }
            }
        }

    }

    private float halfWave(float baseVelocity)
    {
        // Velocity follows a sine of step times gate, clipped at zero. With gate 0.18, steps 1 to
        // 4 give about 0.905, 0.771, 0 (from -0.249) and 0 (from -0.982).
        float ret = (float) Math.sin(Math.PI * 2 * step * getGate());
        if (ret < 0)
        {
            ret = 0;
        }
        return ret;
    }

    private int nextNote(int base_note)
    {
        // The pitch is computed from step before wrapping, so a reset only shows on the next call.
        int ret = base_note + (transpose * (step+1));
        
        // Trace with base 60, transpose 1 and noteCount 4: calls give 61, 62, 63, 64, 65 and 66.
        // Step then exceeds 4 and resets, so the next call gives 62 and the cycle repeats.
        if (step > getNoteCount())
        {
            step = 0;
        }
        if (step < getNoteCount() * -1)
        {
            step = 0;
        }
        step++;
        return ret;
    }

    public void adjustGate(int amt)
    {
        // Each unit of amt moves gate by 0.1, so adjustGate(1) takes the default 0.18 to 0.28. The
        // result is clamped to 0..1.
        gate += ((float) amt / 10.0f);
        if (gate > 1)
        {
            gate = 1;
        }
        if (gate < 0)
        {
            gate = 0;
        }
    }

    public void adjustTranspose(int amt)
    {
        // Clamped to -12..12 after adding.
        transpose += amt;
        if (transpose > 12)
        {
            transpose = 12;
        }
        if (transpose < -12)
        {
            transpose = -12;
        }
    }

    public void adjustNoteCount(int amt)
    {
        // Clamped to 0..16, which bounds how far step climbs before nextNote wraps it.
        noteCount += amt;
        if (noteCount > 16)
        {
            noteCount = 16;
        }
        if (noteCount < 0)
        {
            noteCount = 0;
        }
    }

    public void adjustRepeatCount(int amt)
    {
        // Kept at 1 or more, so every enabled source note yields at least one arpeggio note.
        repeatCount += amt;
        if (repeatCount > 16)
        {
            repeatCount = 16;
        }
        if (repeatCount < 1)
        {
            repeatCount = 1;
        }
    }

    public void adjustSpacing(int amt)
    {
        // Clamped to 1..32, which puts 32 to 1024 ticks between arpeggio notes.
        spacing += amt;
        if (spacing > 32)
        {
            spacing = 32;
        }
        if (spacing < 1)
        {
            spacing = 1;
        }
    }

    /**
     * @return the transpose
     */
    public int getTranspose()
    {
        return transpose;
    }

    /**
     * @param transpose the transpose to set
     */
    public void setTranspose(int transpose)
    {
        // Unlike adjustTranspose, stores the value without clamping.
        this.transpose = transpose;
    }

    /**
     * @return the noteCount
     */
    public int getNoteCount()
    {
        return noteCount;
    }

    /**
     * @param noteCount the noteCount to set
     */
    public void setNoteCount(int noteCount)
    {
        this.noteCount = noteCount;
    }

    /**
     * @return the repeatCount
     */
    public int getRepeatCount()
    {
        return repeatCount;
    }

    /**
     * @param repeatCount the repeatCount to set
     */
    public void setRepeatCount(int repeatCount)
    {
        this.repeatCount = repeatCount;
    }

    /**
     * @return the spacing
     */
    public int getSpacing()
    {
        return spacing;
    }

    /**
     * @param spacing the spacing to set
     */
    public void setSpacing(int spacing)
    {
        this.spacing = spacing;
    }

    /**
     * @return the gate
     */
    public float getGate()
    {
        return gate;
    }

    /**
     * @param gate the gate to set
     */
    public void setGate(float gate)
    {
        // Unlike adjustGate, stores the value without clamping to 0..1.
        this.gate = gate;
    }
}
