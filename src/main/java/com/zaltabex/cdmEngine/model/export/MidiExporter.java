package com.zaltabex.cdmEngine.model.export;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.Track;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.NoteEvent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a Standard MIDI File of format 1: a header chunk with a tempo track, then one MTrk
 * chunk per song track, each note as a note on followed 60 ticks later by a note off.
 */
public class MidiExporter
{
    private int mode;
    private int lastStep;
    private int writePos;
    private int noteCount;
    private File song;

    public MidiExporter( File toSong, int toMode )
    {
        song = toSong;
        mode = toMode;
    }

    /**
     * Returns the count of bytes written, or 0 when the mode is not 30 or writing fails.
     */
    public int export()
    {
        // Playback stops on every call, even for modes that write nothing.
        AudioPlayer.stop();
        // Only mode 30 writes a file; any other mode returns after stopping playback.
        if ( mode == 30 )
        {
            return writeFile( song );
        }
        return 0;
    }

    protected int writeFile( File s )
    {
        BufferedOutputStream m_out;
        DataOutputStream mydata;
        // the file closes on every way out, a failed write included
        try ( FileOutputStream fout = new FileOutputStream( s ) )
        {
            m_out = new BufferedOutputStream( fout );
            mydata = new DataOutputStream( m_out );
            // The header declares the value passed plus one for the tempo track, so 16 declares 17
            // track chunks.
            byte[] head = buildHeader( 16, SongState.getSong().getTempo() );
            mydata.write( head, 0, head.length );
            int outLen = head.length;
            // noteCount is counted in writeNote across all tracks and reset for each file.
            noteCount = 0;
            for ( Track t : SongState.getSong().getTracks() )
            {
                byte[] raw = buildTrackChunk( t );
                // This writes to the same buffered stream that mydata wraps, and DataOutputStream
                // keeps no buffer of its own, so the bytes stay in order after the header.
                m_out.write( raw, 0, raw.length );
                XmlUtil.warn( "MidiExport", "write " + t.getName() + " lg=" + raw.length );
                outLen += raw.length;
            }
            // Closing mydata flushes the buffer and closes the file; the last buffered bytes reach
            // the file only here.
            mydata.close();
            XmlUtil.warn( "MidiExport", " nb notes=" + noteCount + "lg=" + outLen );
            return outLen;
        }
        catch ( IOException e )
        {
            // A failure returns 0; the part of the file already written remains.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds one MTrk chunk in a 6400-byte work array and returns it trimmed to the bytes written.
     * After the fixed 29 bytes, each note takes 8 bytes and one more for each byte of its delta
     * past the first, so about 700 notes fit, more than a track's 500 voices.
     */
    private byte[] buildTrackChunk( Track t )
    {
        int maxLen = 6400;
        byte[] body = new byte[maxLen];
        writePos = 0;
        lastStep = 0;

        // provisional chunk length, patched once the chunk is complete
        int chunkLen = body.length - 8;

        body[ writePos++ ] = (byte) 'M';
        body[ writePos++ ] = (byte) 'T';
        body[ writePos++ ] = (byte) 'r';
        body[ writePos++ ] = (byte) 'k';
        body[ writePos++ ] = (byte) ( ( chunkLen >> 24 ) & 0xFF);
        body[ writePos++ ] = (byte) ( ( chunkLen >> 16 ) & 0xFF);
        body[ writePos++ ] = (byte) ( ( chunkLen >> 8 ) & 0xFF);
        body[ writePos++ ] = (byte) ( ( chunkLen >> 0 ) & 0xFF);
        // Delta time 0 for the track name event.
        body[ writePos++ ] = (byte) 0x00;
        body[ writePos++ ] = (byte) 0xff; // meta event
        body[ writePos++ ] = (byte) 0x03; // track name
        body[ writePos++ ] = (byte) 0x0A; //length 10

        // The name is cut or padded with spaces to exactly 10 bytes, matching the length of 10
        // declared above.
        for ( int i = 0; i < 10; i++ )
        {
            if ( (byte) t.getConfig().getName().length() > i )
            {
                body[ writePos++ ] = t.getConfig().getName().getBytes()[i];
            }
            else
            {
                body[ writePos++ ] = (byte) ' ';
            }
        }

        // Step spacing minus one is used as the zero-based MIDI channel. Channel 9 is the General
        // MIDI percussion channel, so it gets no program change.
        int CC = t.getStepSpacing() - 1;

        XmlUtil.warn( "MidiExport", " tr:" + t.getName() + " ch:" + CC );

        if ( CC != 9 )
        {
            // program change
            byte p = (byte) t.getStartOffset();
            body[ writePos++ ] = (byte) 0x00;
            body[ writePos++ ] = (byte) ( ( (byte) 0xC0 ) | ( ( (byte) CC ) & 0xFF) );
            body[ writePos++ ] = p;

            // Exporting changes the track config: every track given a program change has its
            // MIDI note, the override pitch read in writeNote, set to -1.
            t.getConfig().reset( -1 );


        }

        NoteEvent e;
        for ( int i = 0; i < t.getVoices().length; i++ )
        {
            e = t.getVoices()[i];
            // A start frame of Integer.MAX_VALUE marks an unused voice.
            if ( e.getStartFrame() != Integer.MAX_VALUE )
            {
                // Start frame divided by step length, to the nearest step, gives the step index:
                // start frames are whole and step lengths fractional, e.g. frame 8268 with step
                // length 2756.25 is step 3. Voices must be in ascending start order, since each
                // delta is relative to the previous note.
                writeNote( e, Math.round( e.getStartFrame() / AudioPlayer.getStepFrameLength() ), body, t );

            }
        }


        // End-of-track meta event, which must be the last event of the chunk.
        body[ writePos++ ] = (byte) 0x00;
        body[ writePos++ ] = (byte) 0xff;
        body[ writePos++ ] = (byte) 0x2F;
        body[ writePos++ ] = (byte) 0x00;

        byte[] bodyTmp = new byte[writePos];

        for ( int i = 0; i < writePos; i++ )
        {
            bodyTmp[i] = body[i];
        }
        // The length excludes the 8 bytes of "MTrk" and the length field, so it is patched into
        // bytes 4 to 7 only once the size is known.
        chunkLen = bodyTmp.length - 8;

        bodyTmp[ 4 ] = (byte) ( ( chunkLen >> 24 ) & 0xFF);
        bodyTmp[ 5 ] = (byte) ( ( chunkLen >> 16 ) & 0xFF);
        bodyTmp[ 6 ] = (byte) ( ( chunkLen >> 8 ) & 0xFF);
        bodyTmp[ 7 ] = (byte) ( ( chunkLen >> 0 ) & 0xFF);

        return bodyTmp;
    }

    /**
     * A voice with zero total gain writes nothing and leaves lastStep unchanged.
     */
    private void writeNote( NoteEvent noteEvt, int stepTick, byte[] body, Track t )
    {
        float gain = noteEvt.getLeftGain() + noteEvt.getRightGain();
        if ( gain > 0 )
        {
            int pitch = t.getConfig().getMidiNote();
            // -1 means no override; an override pitch is written as it is, without the shift
            // below.
            if ( pitch == -1 )
            {
                pitch = t.getPitch() + noteEvt.getPitch();
                // Pitches under 64 are shifted up by 64, e.g. track pitch 0 plus note pitch 5
                // gives 69.
                if ( pitch < 64 )
                {
                    pitch += 64;
                }
            }

            // Left plus right gain, up to 2, is scaled and clamped to 127, e.g. 0.4 + 0.4 gives
            // 101. Muted tracks still write their notes with velocity 0, which MIDI treats as a
            // note off.
            int velo = (int) ( 127 * gain );
            if ( velo >= 127 ) { velo = 127; }
            if ( t.isMuted() ) { velo = 0; }

            // Each step is 60 ticks, a quarter of the 240-tick quarter note. lastStep is the step
            // where the previous note's off event ended: a note at step 2, then one at step 5,
            // gives (5 - 3) * 60 = 120. A note on a step already passed follows at once.
            int stepDelta = Math.max( 0, stepTick - lastStep ) * 60;
            XmlUtil.warn( "MidiExport", "writeNote track:" + t.getName() + " step=" + stepTick + " lastStep=" + lastStep + " dt" + stepDelta + " cur=" + writePos + " < " + body.length + " mch=" + t.getStepSpacing() + " pitch:" + pitch + " velo:" + velo );
            // variable-length delta time: seven bits a byte, most significant first, with the
            // continuation bit on every byte but the last, e.g. 300 ticks gives 0x82 0x2C.
            for ( int shift = 21; shift > 0; shift -= 7 )
            {
                if ( ( stepDelta >> shift ) != 0 )
                {
                    body[ writePos++ ] = (byte) ( 0x80 | ( ( stepDelta >> shift ) & 0x7F ) );
                }
            }
            body[ writePos++ ] = (byte) ( stepDelta & 0x7F );
            // note on (0x90 | channel)
            body[ writePos++ ] = (byte) ( ( (byte) (t.getStepSpacing() - 1) ) - 112 );
            // The status byte above depends on byte wraparound: channel c minus 112 is 0x90 + c,
            // e.g. c = 2 gives 0x92. The note off's minus 128 likewise gives 0x82.
            body[ writePos++ ] = (byte) pitch;
            body[ writePos++ ] = (byte) velo;

            // delta time of 60 ticks before the note off
            body[ writePos++ ] = (byte) 60;
            // note off (0x80 | channel)
            body[ writePos++ ] = (byte) ( ( (byte) (t.getStepSpacing() - 1) ) - 128 );
            body[ writePos++ ] = (byte) pitch;
            body[ writePos++ ] = (byte) 0;

            lastStep = Math.max( stepTick, lastStep ) + 1;
            noteCount++;

        }
    }

    /**
     * MThd chunk with format 1, 240 ticks per quarter note and a track count of tracks + 1,
     * followed by a tempo track. That track holds a time signature and a set tempo meta event of
     * the song's tempo (microseconds per quarter note, a song measure being one quarter note) and
     * then an end of track, 19 bytes after its length field.
     */
    private byte[] buildHeader( int tracks, int tempo )
    {

        int timebase = 0x00f0;  // 240 ticks per quarter note
        // Must be less than 0x8000 for SMTPE

        int formatType = 0x00000001; // type 1: 1 or more tracks, all starting at the same time


        int chunkLen = 0x00000006; // chunk is 6 bytes long
        int quarterMicros = 60000000 / tempo;
        byte[] out = {
            (byte) 'M', (byte) 'T', (byte) 'h', (byte) 'd',  //chunk header
            (byte) ( ( chunkLen >> 24 ) & 0xFF),
            (byte) ( ( chunkLen >> 16 ) & 0xFF),
            (byte) ( ( chunkLen >> 8 ) & 0xFF),
            (byte) ( ( chunkLen >> 0 ) & 0xFF),
            (byte) ( ( formatType >> 8 ) & 0xFF) ,
            (byte) ( ( formatType >> 0 ) & 0xFF),
            (byte) ( tracks >> 8 ),
            (byte) ( tracks + 1 ),
            (byte) ( timebase >> 8 ),
            (byte) ( timebase >> 0 ),
            //TEMPO TRACK
            (byte) 'M', (byte) 'T', (byte) 'r', (byte) 'k',
            (byte) ( ( 19 >> 24 ) & 0xFF),
            (byte) ( ( 19 >> 16 ) & 0xFF),
            (byte) ( ( 19 >> 8 ) & 0xFF),
            (byte) ( ( 19 >> 0 ) & 0xFF),

            (byte) 0x00, (byte) 0xFF, (byte) 0x58, (byte) 0x04, (byte) 0x04, (byte) 0x02, (byte) 0x18, (byte) 0x08,

            (byte) 0x00, (byte) 0xFF, (byte) 0x51, (byte) 0x03, (byte) ( quarterMicros >> 16 ), (byte) ( quarterMicros >> 8 ), (byte) quarterMicros,

            (byte) 0x00,
            (byte) 0xFF, (byte) 0x2F, (byte) 0x00
        };

        return out;
    }
}
