/*
 * Builds each track's timed note voices from the song's patterns and keeps a 2000-slot table of
 * playback positions and levels. fill checks that a song, patterns, a current pattern and a
 * sequence exist, resets every track's voices, runs setupTiming for the tick and step lengths and
 * clears the slots. It then lays the patterns out in frames through fillFromSequence, fillPattern,
 * fillEvent and fillNote, which place notes with emitNote and add flams and delay repeats.
 * loopTrack then applies track loops, the voices are sorted and, with mixing enabled, sent to the
 * native mixer. All state is static and shared by every caller.
 */
package com.zaltabex.cdmEngine.player;

import com.zaltabex.cdmEngine.PitchMath;
import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.Pattern;
import com.zaltabex.cdmEngine.model.ScaleLibrary;
import com.zaltabex.cdmEngine.model.SequenceEntry;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.StepNote;
import com.zaltabex.cdmEngine.model.NotePosition;
import com.zaltabex.cdmEngine.model.Track;

import java.util.Iterator;
import java.util.Random;

public class SongStepNotesManager
{
    private static boolean filled;
    /**
     * Random source for the humanize offsets drawn in randomOffset.
     */
    private static Random rnd = new Random();
    /**
     * Each slot covers about 4096 frames of the song (see slotIndex) and holds the sequence
     * position, pattern, step and levels found there.
     */
    private static ChannelPeaks[] slots;
    /**
     * Total step count from the last setupTiming, read through getPatternTicks.
     */
    private static int patternTicks;

    static
    {
        slots = new ChannelPeaks[2000];
        filled = false;


        // Loads the native library behind jniFillSongStepNotesFunct; if it cannot be loaded,
        // initializing this class fails.
        System.loadLibrary( "mixer" );
    }

    public static void fill()
    {
        if ( SongState.getSong() == null )
        {
            XmlUtil.warn( "SongStepNotesManager", "*** FATAL fill  noSong" );
        }
        else if ( SongState.getSong().getPatterns().size() == 0 )
        {
            XmlUtil.warn( "SongStepNotesManager", "*** FATAL fill  noPatterns" );
        }
        else if ( SongCommands.getCurrentPattern() == null )
        {
            XmlUtil.warn( "SongStepNotesManager", "** FATAL fill no current pattern " );
        }
        else if ( SongState.getSong().getSequence().size() == 0 )
        {
            XmlUtil.warn( "SongStepNotesManager", "** WARN fill no Sequence " );
            // The missing sequence gets pattern 0 at position 0, but no voices are built in this
            // call; only a later fill does that.
            SongCommands.insertPattern( (Pattern) SongState.getSong().getPatterns().get( 0 ), 0 );
        }
        else
        {
            for ( Track t : SongState.getSong().getTracks() )
            {
                // The voices are cleared and every track is marked silent; emitNote clears the
                // flag on any track that gets a note.
                t.resetVoiceIndex();
                t.resetVoices();
                t.setSilent( true );
            }
            // apply the arpeggiator of every track
            for ( Iterator<Pattern> pts = SongState.getSong().getPatterns().iterator(); pts.hasNext(); )
            {
                Pattern pt = pts.next();
                // Tracks 0 to 15 are applied to every pattern.
                for ( int i = 0; i < 16; i++ )
                {
                    pt.applyArpeggiator( i );
                }
            }
            // setupTiming must come first, because it sets the tick and step frame lengths that
            // fillFromSequence, storeNotes, noteTick and randomOffset read. initSlots then clears
            // the slot table before storeNotes writes to it.
            setupTiming();
            initSlots();

            long start = System.currentTimeMillis();
            fillFromSequence();

            for ( Track t : SongState.getSong().getTracks() )
            {

                // Looping runs only after all patterns are laid out, so loopTrack sees every voice
                // the patterns placed on the track.
                loopTrack( t );
                t.sortVoices();
                if ( AudioPlayer.isMixEnabled() )
                {

                    int k = 0;
                    for ( int i = 0; i < t.getVoices().length; i++ )
                    {

                        NoteEvent noteEvent = t.getVoices()[i];

                        if ( noteEvent.getStartFrame() != Integer.MAX_VALUE )
                        {
                            // Each used voice is sent under its index i in the track's voice
                            // array, while k counts how many were sent.
                            jniFillSongStepNotesFunct( t.getIndex(),
                                    noteEvent.getStartFrame(),
                                    noteEvent.getEndFrame(),
                                    noteEvent.getRate(),
                                    noteEvent.getLeftGain(),
                                    noteEvent.getRightGain(),
                                    i );
                            k++;
                        }
                    }

                    XmlUtil.warn( "SongStepNotesManager", t.getName() + "  nb notes=" + k );

                    // clear the remaining native note slots
                    while ( k < 499 )
                    {
                        // Entries from k up to 498 are sent as empty notes, with start and end at
                        // Integer.MAX_VALUE and zero rate and gains.
                        jniFillSongStepNotesFunct( t.getIndex(),
                                Integer.MAX_VALUE,
                                Integer.MAX_VALUE,
                                0.0f,
                                0.0f,
                                0.0f,
                                k );
                        k++;
                    }
                }
            }


            XmlUtil.warn( "SongStepNotesManager", (System.currentTimeMillis() - start) + " ms  <- fill" );
        }
    }

    private static void loopTrack( Track t )
    {
        XmlUtil.warn( "SongStepNotesManager", "start loopTrack " + t );
        if ( t.isLooped() )
        {
            // The track loop bounds are given in steps and turned into frames, e.g. steps 4 to 8
            // with a 1000-frame step give 4000 to 8000.
            int loopStart = (int) ( t.getLoopStart() * AudioPlayer.getStepFrameLength() );
            int loopEnd = (int) ( t.getLoopEnd() * AudioPlayer.getStepFrameLength() );
            int j = 0;
            // The copies collect in a separate array because nextVoice later overwrites the
            // track's own voices from the start, and those are still being read here.
            NoteEvent[] voiceToAdd = new NoteEvent[500];
            for ( int i = 0; i < 500; i++ )
            {
                voiceToAdd[i] = new NoteEvent();
                voiceToAdd[i].reset();
            }
            for ( int i = 0; i < t.getVoices().length; i++ )
            {
                NoteEvent voice = t.getVoices()[i];

                if ( voice.getTrack() != null )  //track exist
                {
                    // A voice starting inside the track loop is repeated from the player's loop
                    // start, every loop length, until the player's loop end. Continuing the
                    // example with a player loop of 0 to 20000, a voice at 5000 gives copies at
                    // 1000, 5000, 9000, 13000 and 17000. This range test ensures loopEnd exceeds
                    // loopStart, so the while loop always advances.
                    if ( voice.getStartFrame() >= loopStart
                         && voice.getStartFrame() < loopEnd )
                    {
                        int voiceStart = AudioPlayer.getLoopStart() + ( voice.getStartFrame() - loopStart );
                        int lgth = voice.getEndFrame() - voice.getStartFrame();
                        float volume = voice.getVolume();
                        int pitch = voice.getPitch();
                        float rate = voice.getRate();

                        while ( voiceStart < AudioPlayer.getLoopEnd() )
                        {
                            // Copies past 500 are dropped, but voiceStart still advances, so the
                            // loop still ends.
                            if ( j < 500 )
                            {
                                voiceToAdd[j++].initialize( voiceStart, voiceStart + lgth, t, volume, pitch, rate );

                            }
                            voiceStart += ( loopEnd - loopStart );
                        }
                    }
                }
            }
            // The copies are written over the track's voices from the first one onward, each
            // keeping the volume, pitch and rate of its source voice.
            t.resetVoiceIndex();
            for ( int i = 0; i < j; i++ )
            {
                NoteEvent tmpnEvent = t.nextVoice();
                tmpnEvent.initialize( voiceToAdd[i].getStartFrame(), voiceToAdd[i].getEndFrame(), t, voiceToAdd[i].getVolume(), voiceToAdd[i].getPitch(), voiceToAdd[i].getRate() );
                XmlUtil.warn( "SongStepNotesManager", "loopTrack2 " + t.getName() + " start=" + voiceToAdd[i].getStartFrame() + " pitch=" + voiceToAdd[i].getPitch() );
            }
            t.sortVoices();
            XmlUtil.warn( "SongStepNotesManager", "end loopTrack " + t );
        }
    }

    /**
     * Lays patterns back to back, with smplPtr advancing by each pattern's length in frames. One
     * more pattern follows at the end: entry 0's pattern, or entry 2's when controls are enabled
     * and the sequence has at least three entries. Outside sequence mode, the current pattern is
     * laid down four times, and once more at the end in place of entry 0's.
     */
    private static void fillFromSequence()
    {
        // smplPtr is the frame where the next pattern begins; fillPattern returns the next value.
        int smplPtr = 0;
        Pattern pt = null;
        if ( SongState.getSong().isSequenced() )
        {
            for ( int i = 0; i < SongState.getSong().getSequence().size(); i++ )
            {
                if ( SongState.getSong().getPatterns().size() > 0 )
                {
                    SequenceEntry entry = (SequenceEntry) SongState.getSong().getSequence().get( i );
                    pt = (Pattern) SongState.getSong().getPatterns().get( entry.getPatternIndex() );
                    storeNotes( pt, i, smplPtr );
                    smplPtr = fillPattern( pt,
                            smplPtr,
                            i );
                }
            }
            // fill only calls this with a non-empty sequence, so entry 0 exists.
            pt = (Pattern) SongState.getSong().getPatterns().get( ( (SequenceEntry) SongState.getSong().getSequence().get( 0 ) ).getPatternIndex() );
            Pattern ptControls;
            if ( AudioPlayer.isControlsEnabled() && SongState.getSong().getSequence().size() > 2 )
            {
                ptControls = (Pattern) SongState.getSong().getPatterns().get( ( (SequenceEntry) SongState.getSong().getSequence().get( 2 ) ).getPatternIndex() );
            }
            else
            {
                ptControls = pt;
            }

            // The closing pattern is not passed to storeNotes, so its slots keep the values set by
            // initSlots.
            fillPattern( ptControls,
                    smplPtr,
                    0 );
        }

        else
        {
            for ( int i = 0; i < 4; i++ )
            {
                pt = SongCommands.getCurrentPattern();
                if ( pt == null )
                {
                    return;
                }
                storeNotes( pt, i, smplPtr );
                smplPtr = fillPattern( pt,
                        smplPtr,
                        i );
            }

            pt = SongCommands.getCurrentPattern();
            Pattern ptControls;
            // Even outside sequence mode, the closing pattern comes from sequence entry 2 when
            // controls are enabled and the sequence has at least three entries.
            if ( AudioPlayer.isControlsEnabled() && SongState.getSong().getSequence().size() > 2 )
            {
                ptControls = (Pattern) SongState.getSong().getPatterns().get( ( (SequenceEntry) SongState.getSong().getSequence().get( 2 ) ).getPatternIndex() );
            }
            else
            {
                ptControls = pt;
            }
            fillPattern( ptControls,
                    smplPtr,
                    0 );
        }
    }

    private static int fillPattern( Pattern pt, int smplPtr, int counter )
    {
        float totalTicks;

        // A measure is 256 ticks, e.g. 2 measures give 512.
        totalTicks = (float) ( pt.getMeasures() * 256 );

        for ( Iterator<NotePosition> s = pt.getNotes().iterator(); s.hasNext(); )
        {
            NotePosition noteEvent = s.next();

            fillEvent( pt, smplPtr, totalTicks, noteEvent );
        }

        // The track notes are placed at the same pattern offset as the pattern's notes.
        for ( Iterator<NotePosition> s = pt.getTrackNotes().iterator(); s.hasNext(); )
        {
            NotePosition trackEvent = s.next();

            fillEvent( pt, smplPtr, totalTicks, trackEvent );
        }

        // The next start is truncated to whole frames, e.g. 512 ticks at 172.265625 frames per
        // tick give 88200.
        smplPtr = (int) ( AudioPlayer.getTickFrames() * totalTicks + smplPtr );
        return smplPtr;
    }

    private static void fillEvent( Pattern pt, float smplPtr, float totalTicks, NotePosition noteEvent )
    {

        // Gives other threads a turn once per event, since a fill can place many notes.
        Thread.yield();
        Track t = null;
        int idx = noteEvent.getTrack();
        // An event whose track index is out of range leaves t null and is only logged.
        if ( idx >= 0 && idx < SongState.getSong().getTracks().length )
        {
            t = SongState.getSong().getTracks()[idx];
        }

        if ( t != null )
        {
            // A loop event makes no sound itself. Every note of the same track earlier in the
            // pattern is repeated, first at that note's tick plus the loop event's tick, then
            // every loop-event tick up to the pattern's end inclusive. E.g. a note at tick 32 and
            // a loop event at 128 in a 512-tick pattern give copies at 160, 288 and 416.
            if ( noteEvent.getParams().isLoop() )
            {
                for ( Iterator<NotePosition> temp = pt.getNotes().iterator(); temp.hasNext(); )
                {
                    NotePosition tmp = temp.next();
                    if ( tmp.getTrack() == idx )
                    {
                        int loopStart = tmp.getMeasure() * 256 + tmp.getTick();
                        int loopEnd = noteEvent.getMeasure() * 256 + noteEvent.getTick();

                        if ( loopStart < loopEnd )
                        {
                            int addTick = loopStart + loopEnd;
                            while ( addTick <= totalTicks )
                            {
                                // Each copy is split back into measure and tick and keeps the
                                // original note's params.
                                fillNote( pt,
                                        smplPtr,
                                        new NotePosition( idx, addTick / 256,
                                                addTick % 256,
                                                tmp.getParams() ),
                                        t );
                                addTick += loopEnd;
                            }
                        }
                    }
                }
            }
            else
            {
                fillNote( pt,
                        smplPtr,
                        noteEvent,
                        t );
            }

        }
        else
        {
            XmlUtil.warn( "SongStepNotesManager", "track null" );
        }
    }

    private static void fillNote( Pattern pt, float smplPtr, NotePosition notePos, Track t )
    {
        NoteEvent noteEvent;
        // Every note, flam hit and delay repeat takes the track's next voice.
        noteEvent = t.nextVoice();
        emitNote( pt, t, noteEvent, notePos, smplPtr );

        // flam: six extra hits with rising velocity
        if ( notePos.getParams().isFlam() )
        {
            // Hit i, for i from 1 to 6, lands i * 18 ticks after the note with velocity v * i / 9
            // + 0.4; e.g. v 0.9 gives 0.5 for the first hit and 1.0 for the sixth. Ticks past 255
            // still place correctly, since noteTick adds them to measure * 256.
            float v = notePos.getParams().getVelocity();

            for ( int i = 1; i < 7; i++ )
            {
                noteEvent = t.nextVoice();

                StepNote params = new StepNote( notePos.getParams().getPitch(),
                        ( v * ( (float) i / 9 ) ) + 0.4f,
                        false, false, 0,
                        false );
                emitNote( pt, t, noteEvent,
                        new NotePosition( t.getIndex(),
                                notePos.getMeasure(),
                                ( ( notePos.getTick() + ( i * 18 ) ) ),
                                params ),
                        smplPtr );

            }
        }

        if ( t.getDelayParams().isEnabled() )
        {
            // The repeats copy noteEvent, which after a flam is the sixth flam hit rather than the
            // main note.
            emitRepeats( smplPtr, noteEvent, notePos.getParams(), t, pt );
        }
    }

    /**
     * The start frame is the note's tick in frames plus the pattern offset, plus a random offset
     * when the track's human value is positive. The end adds the sample length divided by the pitch
     * ratio; with no sample the note has zero length.
     */
    public static void emitNote( Pattern pt, Track t, NoteEvent noteEvent, NotePosition notePos, float smplPtr )
    {
        t.setSilent( false );
        int semiTones = 0;
        // A scale note takes its semitones from the track's scale and does not advance the
        // arpeggio. Any other note advances the track's arpeggio and adds its own pitch.
        if ( notePos.getParams().isScaleEnabled() )
        {
            semiTones = ScaleLibrary.getInstance().semitoneAt(
                    t.getScaleIndex(),
                    notePos.getParams().getScaleDegree() );
        }
        else
        {
            semiTones = t.nextArpeggioNote() + 0 + notePos.getParams().getPitch();
        }
        float rate = PitchMath.semitonesToRatio( semiTones );

        int start = (int) ( noteTick( notePos,
                pt ) + smplPtr );
        // randomOffset returns zero or more, so humanizing only ever delays a note.
        if ( t.getHuman() > 0 )
        {
            start += randomOffset( t );
        }
        int end;
        if ( t.getSample() != null )
        {
            // The length in frames is the sample length divided by the playback rate and the frame
            // rate scale, e.g. a 44100-long sample at rate 2 and scale 1 lasts 22050 frames.
            end = (int) ( ( t.getSample().getLength() / rate ) / AudioPlayer.getFrameRateScale() );
            end += start;
        }
        else { end = start; }

        noteEvent.initialize( start,
                end,
                t,
                notePos.getParams().getVelocity(),
                semiTones,
                rate );
    }

    private static void emitRepeats( float smplPtr, NoteEvent noteEvt, StepNote params, Track t, Pattern pt )
    {
        // The gain factor starts at the feedback and is multiplied by it again before each repeat,
        // so repeat i uses the feedback to the power i + 2. With feedback 0.5 the repeats get
        // 0.25, 0.125 and 0.0625 of the note velocity.
        float velo = t.getDelayParams().getFeedback();
        // The repeat count is repeat * 5 + 1 truncated, e.g. 0.5 gives 3.
        int repeats = (int) ( t.getDelayParams().getRepeat() * 5 + 1 );
        int spacing = t.getDelayParams().getDelaySamples();
        int newStart, newEnd;
        for ( int i = 0; i < repeats; i++ )
        {
            // Repeat i moves both start and end by (i + 1) spacings, so it keeps the source
            // voice's length.
            newStart = ( i + 1 ) * spacing;
            velo = velo * t.getDelayParams().getFeedback();
            NoteEvent newVoice = t.nextVoice();
            newVoice.initialize( noteEvt.getStartFrame() + newStart,
                    noteEvt.getEndFrame() + newStart,
                    noteEvt.getTrack(),
                    params.getVelocity() * velo,
                    noteEvt.getPitch(),
                    noteEvt.getRate() );
        }
    }

    public static int noteTick( NotePosition n, Pattern pt )
    {
        // The position in ticks times frames per tick, truncated, e.g. measure 1, tick 64 at
        // 172.265625 frames per tick gives 55125.
        return (int) ( ( ( n.getMeasure() * 256.0f ) + n.getTick() ) * AudioPlayer.getTickFrames() );

    }

    private static void initSlots()
    {
        // Slots are created on first use and reset on every fill.
        for ( int i = 0; i < 2000; i++ )
        {
            if ( slots[i] == null )
            {
                slots[i] = new ChannelPeaks();
            }
            slots[i].reset();
        }
    }

    private static void setupTiming()
    {
        if ( SongCommands.getCurrentPattern() == null )
        {
            // With no current pattern the locator falls back to 0 to 1024 and no timing is set.
            AudioPlayer.setLocator( 0, 1024 );
        }
        else
        {
            // Frames per tick are channels * sample rate * 120 / (512 * tempo). With 2 channels at
            // 44100 and tempo 120 this is 172.265625, so a 256-tick measure is 44100 frames, and a
            // 16-step measure gives steps of 2756.25 frames.
            float ticks = SongState.getSong().getNbChannels() * SongState.getSampleRate();
            ticks *= 120;
            ticks /= 512.0f * SongState.getSong().getTempo();
            AudioPlayer.setTickFrames( ticks );
            AudioPlayer.setStepFrameLength( ticks * 256.0f / SongCommands.getCurrentPattern().getStepsPerMeasure() );

            patternTicks = computePatternTicks();

            int songIn = 0;
            int songOut;

            int len;

            if ( SongState.getSong().isSequenced() )
            {
                len = computeTotalSteps();
            }
            else
            {
                // Outside sequence mode the length is four times the current pattern, matching the
                // four copies fillFromSequence lays down.
                len = SongCommands.getCurrentPattern().getMeasures() * 4;
            }
            // The locator end is the length in measures turned into frames. With controls enabled
            // the start is twice the current pattern's measure count, also in frames; otherwise it
            // is 0.
            songOut = (int) ( len * AudioPlayer.getTickFrames() * 256.0f );
            songIn = AudioPlayer.isControlsEnabled() ? (int) ( SongCommands.getCurrentPattern().getMeasures() * 2 * AudioPlayer.getTickFrames() * 256.0f ) : 0;
            AudioPlayer.setLocator( songIn, songOut );
        }
    }

    private static int computePatternTicks()
    {
        int ticks = 0;
        int nbpat = 0;
        for ( Iterator<SequenceEntry> pts = SongState.getSong().getSequence().iterator(); pts.hasNext(); )
        {
            SequenceEntry idx = pts.next();
            // Only entries with a pattern index from 1 up to the last pattern add their step
            // counts.
            if ( idx.getPatternIndex() > 0
                 && idx.getPatternIndex() < SongState.getSong().getPatterns().size() )
            {
                ticks += ( (Pattern) SongState.getSong().getPatterns().get( idx.getPatternIndex() ) ).getStepCount();
                nbpat++;
            }
        }
        return ticks;
    }

    private static int computeTotalSteps()
    {
        int steps = 0;

        for ( Iterator<SequenceEntry> pts = SongState.getSong().getSequence().iterator(); pts.hasNext(); )
        {
            SequenceEntry idx = pts.next();
            // Sums the measures, not the steps, of every entry with a valid pattern index;
            // setupTiming uses the result as a length in measures.
            if ( idx.getPatternIndex() >= 0
                 && idx.getPatternIndex() < SongState.getSong().getPatterns().size() )
            {
                steps += ( (Pattern) SongState.getSong().getPatterns().get( idx.getPatternIndex() ) ).getMeasures();
            }
        }

        return steps;

    }

    private static int randomOffset( Track t )
    {
        // The offset range is a twentieth of a step per unit of human, e.g. a 2756.25-frame step
        // and human 2 give 275.625, so nextInt(275) returns 0 to 274. A non-positive range falls
        // back to 4.
        float r = AudioPlayer.getStepFrameLength() * t.getHuman() / 20;
        if ( r <= 0 ) { r = 4; }
        return rnd.nextInt( (int) r );
    }

    public static int getPatternTicks()
    {
        return patternTicks;
    }

    private static void storeNotes( Pattern pt, int i, int smplPtr )
    {
        for ( int j = 0; j < pt.getStepCount(); j++ )
        {
            // Each step's start frame is mapped to its nearest slot. Steps closer than 4096 frames
            // share slots and the later step overwrites, e.g. with 2756.25-frame steps, step 1
            // (frame 2756) and step 2 (frame 5512) both map to slot 1, which keeps step 2.
            int slot = slotIndex( (int) ( smplPtr + ( AudioPlayer.getStepFrameLength() * j ) ) );
            if ( slot != -1 )
            {
                // The test slot + 1 < slots.length means storeNotes never writes slot 1999.
                if ( slot + 0 + 1 < slots.length )
                {

                    slots[slot + 0].setLoopIndex( (int) ( smplPtr + ( AudioPlayer.getStepFrameLength() * j ) ) + 0 );
                    slots[slot + 0].setSequencePosition( i );
                    slots[slot + 0].setPatternIndex( pt.getIndex() );
                    slots[slot + 0].setStepIndex( j );
                }
            }
        }
    }

    public static short readChannelLevel( int slot, int channel )
    {
        // Slot -1, which slotIndex returns out of range, and slots of 2000 or more read as 0.
        if ( slot != -1 && slot < SongStepNotesManager.slots.length )
        {
            return slots[slot].getChannelLevel( channel );
        }
        else { return 0; }
    }

    public static void writeChannelLevel( int slot, int channel, short value )
    {
        if ( slot != -1 && slot < SongStepNotesManager.slots.length )
        {

            slots[slot].updateChannelLevel( value, channel );
        }
    }

    public static void addMaxLevel( int slot, short val )
    {
        // Out-of-range slots are logged and their value is not stored.
        if ( slot >= 0 && slot < slots.length )
        {
            slots[slot].updateMaxLevel( val );
        }
        else
        {
            XmlUtil.warn( "SongStepNotesManager", "WARN addValToMax tick=" + slot + " < " + slots.length );
        }
    }

    // nearest slot of 4096 frames, -1 when out of range
    public static int slotIndex( int tick )
    {
        int slot = ( tick / 4096 );
        // A remainder of exactly 2048 rounds down: tick 6144 gives slot 1, while 6145 gives slot
        // 2.
        if ( ( tick % 4096 ) > 2048 ) { slot++; }
        return slot >= 2000 || slot < 0 ? -1 : slot;
    }

    public static int getPatternStep( int slot )
    {
        // Out-of-range slots return 0, which is also a valid step, pattern and position.
        return slot != -1 && slot < slots.length ? slots[slot].getStepIndex() : 0;
    }

    public static int getPatternIndex( int slot )
    {
        return slot != -1 && slot < slots.length ? slots[slot].getPatternIndex() : 0;
    }

    public static int getSequencePosition( int slot )
    {
        return slot != -1 && slot < slots.length ? slots[slot].getSequencePosition() : 0;
    }

    public static int getTrackNoteTotal()
    {
        int nbTotal = 0;
        Track[] trck = SongState.getSong().getTracks();
        for ( Track t : trck )
        {
            nbTotal += t.countActiveVoices();
        }

        return nbTotal;
    }

    /**
     * Implemented in the mixer library loaded above; it receives one voice of a track under
     * voiceIndex.
     */
    private native static void jniFillSongStepNotesFunct( int trackIndex, int startFrame, int endFrame, float rate, float leftGain, float rightGain, int voiceIndex );


}
