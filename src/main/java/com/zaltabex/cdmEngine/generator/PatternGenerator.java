/*
 * Fills patterns with randomly varied beats, base parts, riffs and velocity sweeps, and perturbs
 * existing notes. All randomness comes from one shared static Random. The generators write either
 * through Pattern.getStepNote or through addNote, addFlamNote and addNoteChance, which wrap
 * Pattern.addNote. generateBeat may call generateBase, which may in turn call generateSweep.
 */
package com.zaltabex.cdmEngine.generator;

import com.zaltabex.cdmEngine.model.NotePosition;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.cdmEngine.model.Track;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class PatternGenerator
{

    /**
     * Created without a seed, so output differs between runs.
     */
    static Random random = new Random();

    private static int counter = 1;

    /**
     * add standard beat pattern
     * 
     * @param depth number of tracks used
     * @param trackId track the hats and rim are placed on
     * @param density true = also generate a base part on track 7
     */
    public static void generateBeat(Pattern p, Track t, int depth, int trackId, boolean density)
    {
        if (p != null)
        {
            // depth must be positive and the pattern must have at least one step, or nextInt
            // throws IllegalArgumentException.
            int loc1 = random.nextInt(depth);
            int loc2 = random.nextInt(p.getStepCount());
            //
            for (int i = 0; i < p.getStepCount(); i++)
            {
                //
                if (i % 4 == 0)
                {
                    // stomp
                    p.getStepNote(i % p.getStepCount(), 0).setVelocity(0.6f);
                }
                // Together with the branch above, steps with i%4==0 go to track 0 and steps with
                // i%4==2 go to track 1: 0, 4, 8, 12 and 2, 6, 10, 14 for 16 steps.
                if (i % 4 == 2)
                {
                    // stomp
                    p.getStepNote(i % p.getStepCount(), 1).setVelocity(0.6f);
                }
                //
                p.getStepNote(loc2, (loc1)).setVelocity(0.6f);
                // Accent figure on track loc1 at loc2, +2, +4 (velocity 0.99) and +5, wrapping by
                // step count. With 16 steps and loc2 14, it hits steps 14, 0, 2 and 3.
                p.getStepNote((loc2 + 2) % p.getStepCount(), (loc1) % depth).setVelocity(.6f);
                p.getStepNote((loc2 + 4) % p.getStepCount(), (loc1) % depth).setVelocity(.99f);
                p.getStepNote((loc2 + 5) % p.getStepCount(), (loc1) % depth).setVelocity(.6f);
            }

            // add hat
            for (int i = (p.getStepCount() / 2); i < p.getStepCount(); i++)
            {
                // Over the second half of the steps, each even i puts a note on track
                // (trackId+1)%depth at step (i - n/2)*2: 0, 4, 8 and 12 for 16 steps. Every i in
                // that half also sets step i on trackId%depth, which is steps 8 to 15 here.
                if (i % 2 == 0)
                {
                    p.getStepNote((i - (p.getStepCount() / 2)) * 2 % p.getStepCount(), (trackId + 1) % depth).setVelocity(0.6f);
                }
                p.getStepNote(i % p.getStepCount(), trackId % depth).setVelocity(.6f);
            }

            // add rim / flam
            if (random.nextBoolean())
            {
                // Only tracks above 2 and below depth get the flam at step 2 and the loop flag at
                // step 3, and only on half of the calls.
                if ((trackId > 2) && (trackId < depth))
                {
                    StepNote s = p.getStepNote(2, trackId);
                    s.setVelocity(0.6f);
                    s.setFlam(true);
                    s = p.getStepNote(3, trackId);
                    s.setLoop(true);
                }
            }

            if (density)
            {
                // Uses track 7 whatever depth is.
                generateBase(p, 7);
            }
        }
    }

    /**
     * add generative variations
     * 
     * @param trkStart track to change, -1 for all tracks
     */
    public static void mutate(Pattern p, int trkStart)
    {
        // add details
        // add variation
        Iterator it = p.getNotes().iterator();
        while (it.hasNext())
        {
            NotePosition pos = (NotePosition) it.next();
            // Notes flagged loop are never changed.
            if (pos.getParams().isLoop() == false)
            {
                if (pos.getTrack() == trkStart || trkStart == -1)
                {
                    // idx selects at most one change per note. Values 0, 1 and 5 to 7 leave the
                    // note untouched, so each kind of change has a 1 in 8 chance.
                    int idx = random.nextInt(8);
                    int mod = random.nextInt(10);
                    // change velocity
                    if (idx == 2)
                    {
                        float vol = pos.getParams().getVelocity();
                        // Adds 0 to 0.9 and wraps above 1: 0.6 + 0.9 = 1.5 becomes 0.5.
                        vol += (mod / 10f);
                        if (vol > 1)
                        {
                            vol -= 1;
                        }
                        else if (vol < 0)
                        {
                            vol += 1;
                        }
                        pos.getParams().setVelocity(vol);
                    }
                    // change tick
                    if (idx == 3)
                    {
                        int tick = pos.getTick();
                        // Shifts by 0..54 ticks, wraps at 256 and snaps down to a multiple of 4:
                        // 250 + 12 = 262 gives 6, stored as 4.
                        tick += mod * 6;
                        if (tick >= 256)
                        {
                            tick -= 256;
                        }
                        else if (tick < 0)
                        {
                            tick += 256;
                        }
                        pos.setTick((tick / 4) * 4);
                    }
                    // change length
                    if (idx == 4)
                    {
                        // mod values 0, 3, 6 and 9 set flam, which is 4 in 10 of the idx-4 cases,
                        // so 1 in 20 notes overall.
                        if (mod % 3 == 0)
                        {
                            pos.getParams().setFlam(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Generate new base instrument
     */
    public static void generateBase(Pattern p, int track)
    {
        // Places one note in measure 0: tick 0 for track 0, tick 128 for track 1, and otherwise a
        // random multiple of 32 from 0 to 224.
        switch (track)
        {
        case 0:
            addNote(p, track, 0, 0, .6f, 0, false);
            break;
        case 1:
            addNote(p, track, 0, 128, .6f, 0, false);
            break;
        default:
            // random lead in
            addNote(p, track, 0, random.nextInt(8) * 32, .6f, 0, false);
            break;
        }

        // Always follows with a flam note at measure 1, tick 0.
        addFlamNote(p, track, 1, 0);
        // add sweep with 1 in 5 chance
        if (random.nextInt(5) > 3)
        {
            generateSweep(p, track);
        }

    }

    public static void generateSteps(Pattern p, int track)
    {
        // x is passed as the measure argument, so this writes at most one note per measure for
        // measures 0 to 7.
        for (int x = 0; x < 8; x++)
        {
            switch (track)
            {
            case 0:
                if (x % 2 == 0)
                {
                    addNote(p, track, x, 0, .6f, 0, false);
                }
                break;
            case 1:
                if (x % 2 == 1)
                {
                    addNote(p, track, x, 0, .6f, 0, false);
                }
                break;
            // Track 3 gets notes only in measures 6 and 7, at tick 128. Track 5 (below) gets a
            // note only in measure 0.
            case 3:
                if (x > 5)
                {
                    addNote(p, track, x, 128, .6f, 0, false);
                }
                break;
            case 4:
                addNote(p, track, x, 0, .6f, 0, false);
                break;
            case 5:
                if (x < 1)
                {
                    addNote(p, track, x, 0, .6f, 0, false);
                }
                break;
            // Tracks 2 and 6 upward land here: tick 0 or 128 at random, with the loop flag set 1
            // time in 8.
            default:
                if (random.nextInt(8) % 8 == 3)
                {
                    addNote(p, track, x, random.nextInt(2) * 128, .6f, 0, true);
                }
                else
                {
                    addNote(p, track, x, random.nextInt(2) * 128, .6f, 0, false);
                }
                break;
            }
        }

    }

    /**
     * velocity sweep over the last measure
     */
    private static void generateSweep(Pattern p, int track)
    {
        // Tries ticks 0, 32 … 224 in the last measure, with velocity tick/256 rising from 0 to
        // 0.875. Each note is kept with a 90% chance.
        for (int tick = 0; tick < 256; tick += 32)
        {
            addNoteChance(p, track, p.getMeasures() - 1, tick, tick / (float) 256, 0, 90);
        }
    }

    /**
     * Generate simple riff
     */
    public static void generateRiff(Pattern p, int track)
    {
        // create random phrase 5 notes
        ArrayList comb = new ArrayList();
        for (int j = 0; j < 5; j++)
        {
            // random.nextInt() can be negative, so phrase values range from -11 to 11.
            comb.add((random.nextInt() % 12));
        }

        // for each measure
        for (int m = 0; m < p.getMeasures(); m++)
        {
            addRiffNotes(p, track, m, comb);
        }
    }

    private static void addRiffNotes(Pattern p, int track, int m, ArrayList combination)
    {
        // add on beats
        for (int i = 0; i < 2; i++)
        {
            // add start
            int pitch = (Integer) combination.get(Math.abs(random.nextInt()) % (combination.size()) % combination.size());
            // Ticks 0 and 128 are each tried with a 20% chance. The closing note that follows
            // reuses the phrase's first value at tick 128 with a 50% chance, so tick 128 can
            // receive two notes.
            addNoteChance(p, track, m, i * 128, .6f, pitch, 20);
        }

        // add ending note like first
        addNoteChance(p, track, m, 128, .99f, (Integer) combination.get(0), 50);
    }

    /**
     * add a note maybe. chance 0 = never, 100 = always
     */
    private static void addNoteChance(Pattern p, int track, int measure, int i, float velocity, int pitch, int chance)
    {
        // nextInt(100) yields 0..99, so chance 90 passes for 90 of the 100 values. A note that
        // passes then gets the loop flag 1 time in 8.
        if (random.nextInt(100) < chance)
        {
            if (random.nextInt(8) == 3)
            {
                addNote(p, track, measure, i, velocity, pitch, true);
            }
            else
            {
                addNote(p, track, measure, i, velocity, pitch, false);
            }
        }
    }

    // flam notes
    private static void addFlamNote(Pattern p, int track, int measure, int tick)
    {
        // Same as addNote with pitch 0 and velocity 1, except the flam argument is true.
        p.addNote(track, measure, tick, new StepNote(0, 1, false, true, 0, false));
    }

    private static void addNote(Pattern p, int track, int measure, int tick, float velocity, int pitch, boolean loop)
    {
        // pitch goes in StepNote's first argument and loop in its third, with the flam argument
        // false.
        p.addNote(track, measure, tick, new StepNote(pitch, velocity, loop, false, 0, false));
    }

}
