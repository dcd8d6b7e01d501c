package com.zaltabex.cdmEngine.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** a musical scale as a list of semitone offsets */
public class Scale {

    private String name = "nonmae";
    /**
     * Holds Integer semitone offsets; readers cast each element back to Integer.
     */
    private List notes = new CopyOnWriteArrayList();

    public Scale(String s) {
        super();
        name = s;
    }

    public List getNotes() {
        return notes;
    }

    public String getName() {
        return name;
    }

    /** @return cycling infinitely (even value > notes.size() ), an octave higher each cycle */
    public int noteAt(int idx) {
        // Negative indexes clamp to the first note.
        if (idx <= 0) {
            idx = 0;
        }

        int switchOctave = 0;

        // cyclic scale making any idx value doable
        while (idx >= octaveSize()) {
            idx -= octaveSize();
            switchOctave++;
        }
        return switchOctave * 12 + ((Integer) notes.get(idx)).intValue();

    }

    /** the count of notes in one octave: the notes before the 12 where the list goes on past it */
    public int octaveSize() {
        return notes.contains(12) ? notes.indexOf(12) : notes.size();
    }
}
