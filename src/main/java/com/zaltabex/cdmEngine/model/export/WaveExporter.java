/*
 * Renders the song's loop into a 16-bit PCM WAV file. export stops the player, sizes every track's
 * buffers to the player's buffer, rebuilds the voices with SongStepNotesManager.fill and then
 * calls writeWav. writeWav writes a 44-byte header sized for the whole loop, then renders the loop
 * block by block into the player's own buffer and converts each block to little-endian bytes.
 * Rendering uses that shared buffer, which is why the player is stopped first. Progress and errors
 * go to the song's engine listener when one is set.
 */
package com.zaltabex.cdmEngine.model.export;

import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.model.SongCommands;
import com.zaltabex.cdmEngine.model.SongState;
import com.zaltabex.cdmEngine.model.Track;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.player.SongStepNotesManager;
import com.zaltabex.cdmEngine.player.WaveRenderer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WaveExporter
{
    /**
     * Destination file; the FileOutputStream in writeWav creates it or overwrites it.
     */
    private File song;
    /**
     * Export format code; only 10 produces a WAV, and any other value makes export return 0
     * without writing.
     */
    private int mode;

    public WaveExporter( File toSong, int toMode )
    {
        song = toSong;
        mode = toMode;
    }

    /**
     * Returns the count of 16-bit values written (the loop length), or 0 when the mode is not 10
     * or writing fails. The blocks render without the playback pace.
     */
    public long export()
    {
        XmlUtil.warn( "WaveExport", "saving " + song.getName() );

        // The engine listener is optional, so every progress call here and in writeWav checks for
        // null first.
        if ( SongState.getEngineListener() != null )
        {
            SongState.getEngineListener().showProgress( 0, 1, 0, "Export" );
        }

        // stopped with the app's pause, so the player thread leaves the buffer the export renders
        // into
        SongCommands.stopPlayer();

        if ( mode == 10 )
        {
            // The frame rate scale and the track buffers are those the player sets up. fill
            // rebuilds every track's voices from the song, so rendering uses current notes.
            AudioPlayer.getInstance();
            for ( Track t : SongState.getSong().getTracks() )
            {
                // Each track's buffer gets the player's buffer length, the block size writeWav
                // renders in.
                t.initBuffers( AudioPlayer.getBuffer().length );
            }
            SongStepNotesManager.fill();
            return writeWav( song );
        }

        return 0;
    }

    private long writeWav( File song )
    {
        long frmRend = 0;
        BufferedOutputStream m_out;
        DataOutputStream mydata;
        // Every position between the player's loop start and loop end becomes one 16-bit value in
        // the file, so the header declares loopLen * 2 data bytes.
        int loopLen = AudioPlayer.getLoopEnd() - AudioPlayer.getLoopStart();

        // Two bytes for each 16-bit value of the player's buffer, low byte first, as WAV data is
        // little-endian.
        byte buffer[] = new byte[AudioPlayer.getBuffer().length * 2];

        // the file closes on every way out, a failed write included
        try ( FileOutputStream fout = new FileOutputStream( song ) )
        {
            int maxChan = SongState.getSong().getNbChannels();
            boolean end = false;
            int index = 0;
            int inc = 0;
            int blocks = 0;
            m_out = new BufferedOutputStream( fout );
            mydata = new DataOutputStream( m_out );

            byte[] buildWavHeader = buildHeader( maxChan, loopLen * 2, SongState.getSampleRate() );
            XmlUtil.warn( "WaveExport", "toSdSong:" + song.getName()
                                        + "   rendering freq = " + SongState.getSampleRate()
                                        + " stereo=" + maxChan + " frames=" + SongState.getSong().getNbChannels() * loopLen );

            // The header goes through mydata but the sample blocks go through m_out;
            // DataOutputStream passes writes straight on, so both reach the same
            // BufferedOutputStream in order.
            mydata.write( buildWavHeader, 0, buildWavHeader.length );
            while ( !end )
            {

                // Only strictly more than a full buffer left takes this branch; exactly one buffer
                // left goes to the final branch. E.g. with a 4096-value buffer and loopLen 10000,
                // full blocks start at 0 and 4096, and the final block at 8192 writes 1808 values,
                // 3616 bytes.
                if ( ( loopLen - index ) > AudioPlayer.getBuffer().length )
                {
                    inc = AudioPlayer.getBuffer().length;
                    WaveRenderer.render( index, AudioPlayer.getBuffer(), 0 );
                    frmRend += inc;

                    for ( int i = 0; i < AudioPlayer.getBuffer().length; i++ )
                    {
                        buffer[i * 2 + 0] = (byte) ( ( AudioPlayer.getBuffer()[i] >>> 0 ) & 0xFF);
                        buffer[i * 2 + 1] = (byte) ( ( AudioPlayer.getBuffer()[i] >>> 8 ) & 0xFF);
                    }
                    m_out.write( buffer, 0, buffer.length );

                    index += inc;
                    blocks++;

                    // blocks % 4 == 1 reports after blocks 1, 5, 9 and so on, not after every
                    // block.
                    if ( blocks % 4 == 1 )
                    {
                        if ( SongState.getEngineListener() != null )
                        {
                            SongState.getEngineListener().showProgress( 0, loopLen, index, "Export" );
                        }
                    }
                    // Gives other threads a turn between blocks of this long loop.
                    Thread.yield();

                }
                else
                {
                    // render the frames left
                    WaveRenderer.render( index, AudioPlayer.getBuffer(), 0 );
                    // The whole buffer is rendered, but only the loopLen - index values still owed
                    // are counted and written.
                    frmRend += ( loopLen - index );

                    for ( int i = 0; i < AudioPlayer.getBuffer().length; i++ )
                    {
                        buffer[i * 2 + 0] = (byte) ( ( AudioPlayer.getBuffer()[i] >>> 0 ) & 0xFF);
                        buffer[i * 2 + 1] = (byte) ( ( AudioPlayer.getBuffer()[i] >>> 8 ) & 0xFF);
                    }
                    m_out.write( buffer, 0, ( loopLen - index ) * 2 );
                    index += ( loopLen - index );
                    XmlUtil.warn( "WaveExport", "end export wav:" + index + " =" + loopLen );
                    end = true;
                }


            }
            // Closing mydata flushes the buffered stream into the file before the try statement
            // also closes fout.
            mydata.close();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
            if ( SongState.getEngineListener() != null )
            {
                // On failure the listener gets this message and the partly written file stays on
                // disk.
                SongState.getEngineListener().showProgress( 0, 1, 0, "ERROR EXPORT 0" );
            }

            return 0;
        }

        if ( SongState.getEngineListener() != null )
        {
            // A progress of 1 out of 1 with an empty label marks the export as finished.
            SongState.getEngineListener().showProgress( 0, 1, 1, "" );
        }
        return frmRend;
    }

    /**
     * Builds the 44-byte RIFF/WAVE header for 16-bit PCM, all fields little-endian. The RIFF size
     * is 36 + datalen, and the 16-byte fmt chunk holds format 1, one channel unless maxChan is 2,
     * the rate, the byte rate as block align times rate, and a block align of 2 or 4 bytes. The
     * data chunk size datalen comes last. E.g. stereo at 44100 gives a byte rate of 176400 and a
     * block align of 4.
     */
    private byte[] buildHeader( int maxChan, long datalen, int frameRate )
    {
        byte[] out = {
            (byte) 'R', (byte) 'I', (byte) 'F', (byte) 'F',
            (byte) ( ( 36 + datalen ) >> 0 & 0x000000ff),
            (byte) ( ( 36 + datalen ) >> 8 & 0x000000ff),
            (byte) ( ( 36 + datalen ) >> 16 & 0x000000ff),
            (byte) ( ( 36 + datalen ) >> 24 & 0x000000ff),
            (byte) 'W', (byte) 'A', (byte) 'V', (byte) 'E',
            (byte) 'f', (byte) 'm', (byte) 't', (byte) ' ',
            (byte) 0x10, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x01, (byte) 0x00,
            (byte) ( ( ( maxChan == 2 ? 2 : 1 ) ) ),
            (byte) ( 0 ),
            (byte) ( ( ( frameRate >> 0 ) & 0x000000ff) ),
            (byte) ( ( ( frameRate >> 8 ) & 0x000000ff) ),
            (byte) ( ( ( frameRate >> 16 ) & 0x000000ff) ),
            (byte) ( ( ( frameRate >> 24 ) & 0x000000ff) ),
            (byte) ( ( ( maxChan == 2 ? 4 : 2 ) * frameRate >> 0 ) & 0x000000ff),
            (byte) ( ( ( maxChan == 2 ? 4 : 2 ) * frameRate >> 8 ) & 0x000000ff),
            (byte) ( ( ( maxChan == 2 ? 4 : 2 ) * frameRate >> 16 ) & 0x000000ff),
            (byte) ( ( ( maxChan == 2 ? 4 : 2 ) * frameRate >> 24 ) & 0x000000ff),
            (byte) ( maxChan == 2 ? 4 : 2 ),
            (byte) ( 0x0000),
            (byte) ( 16 ),
            (byte) ( 0x0000),
            (byte) 'd', (byte) 'a', (byte) 't', (byte) 'a',
            (byte) ( ( datalen >> 0 ) & 0x000000ff),
            (byte) ( ( datalen >> 8 ) & 0x000000ff),
            (byte) ( ( datalen >> 16 ) & 0x000000ff),
            (byte) ( ( datalen >> 24 ) & 0x000000ff)
        };
        return out;
    }
}
