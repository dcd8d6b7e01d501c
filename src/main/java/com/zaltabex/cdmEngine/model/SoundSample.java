/*
 * Holds one drum sound as 16-bit mono PCM in two arrays. original is filled only by parseWav or
 * generate. samples is the working copy, which setGain rescales from original and then trims at
 * its quiet tail. parseWav reduces a WAV's bytes toward 22050 Hz mono, writeWav writes original
 * back out at that rate, and renderVariants resamples the working array into 25 copies at semitone
 * offsets from -12 to +12. Most methods need the arrays filled first, and the variants carry the
 * gain only when setGain runs before renderVariants. The track id is derived from the name once,
 * in the constructor.
 */
package com.zaltabex.cdmEngine.model;

import com.zaltabex.cdmEngine.PitchMath;
import com.zaltabex.cdmEngine.XmlUtil;
import com.zaltabex.cdmEngine.player.AudioPlayer;
import com.zaltabex.cdmEngine.synth.SoundGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A drum sample: sound data loaded from a WAV file or generated, with its pitch-shifted variants.
 */
public class SoundSample {
    /**
     * setName replaces this later, but trackId keeps the value derived from the name given to the
     * constructor.
     */
    private String name = "noname";
    // samples as loaded or generated, used as processing input
    private short[] original;
    // working samples, resulting from gain and noise gate
    private short[] samples;
    /**
     * Pitch-shifted renders of the working samples, one per semitone offset from -12 to +12 around
     * the pitch given to renderVariants. Each stays null until rendered, and becomes null when
     * shiftSamples finds the result too short.
     */
    private short[] shiftDown12;
    private short[] shiftUp1;
    private short[] shiftUp2;
    private short[] shiftUp3;
    private short[] shiftUp4;
    private short[] shiftUp5;
    private short[] shiftUp6;
    private short[] shiftUp7;
    private short[] shiftUp8;
    private short[] shiftUp9;
    private short[] shiftUp10;
    private short[] shiftUp11;
    private short[] shiftUp12;
    private short[] shiftNone;
    private short[] shiftDown1;
    private short[] shiftDown2;
    private short[] shiftDown3;
    private short[] shiftDown4;
    private short[] shiftDown5;
    private short[] shiftDown6;
    private short[] shiftDown7;
    private short[] shiftDown8;
    private short[] shiftDown9;
    private short[] shiftDown10;
    private short[] shiftDown11;
    /**
     * describe shows this value as a gain of 1/(coef+1), so the default of 1 prints as 1/2.
     */
    private int volumeCoef = 1; // between 1 and 8
    private String label = "";
    /**
     * The source for generate(), which reads its envelope length, its per-index samples and its
     * volume.
     */
    SoundGenerator generator = new SoundGenerator();

    private int trackId; // derived from the name, -1 when unknown


    /**
     * trackId is computed only here, so a later setName or loadFromFile leaves it unchanged.
     */
    public SoundSample(String s) {
        super();
        name = s;
        // build identifier and save it - prevents getter from having a processing behaviour on their own
        trackId = idFromName(s);
    }

    /**
     * Length of the working array, which the noise gate can make shorter than original; it is 0
     * before any load or generate.
     */
    public int getLength() {
        int i = 0;
        if (samples != null) {
            i = samples.length;
        }
        return i;
    }

    @Override
    public String toString() {

        // Unlike getLength, this dereferences getSamples() directly, so samples must be loaded
        // first.
        return " (" + name + " lgr=" + getSamples().length + ") " + describe() ;
    }

    /**
     * fl is an absolute amplitude threshold; arrays shorter than 2 samples are only logged.
     */
    private void applyNoiseGate(short fl) {

        if (samples != null) {
            if (samples.length >= 2) {

                // The search starts at the last sample, and index 0 is never tested.
                int i = samples.length - 1;

                // walk back from the end until a sample reaches the threshold
                boolean ok = false;
                while (i > 0 && !ok) {
                    if (i < 0 || i > samples.length) {
                        // building error protection
                        return;
                    } else if (Math.abs(samples[i]) >= fl) {
                        ok = true;
                    }
                    // i is decremented after the hit as well, so the loop leaves i one below the
                    // last loud index. When no sample reaches fl, or the last loud one is at index
                    // 1, i ends at 0 and no trim follows.
                    i--;
                }

                // trim the quiet tail
                if (i > 0) {
                    // Only samples is shortened, so original can become longer than samples;
                    // normalize and reset then work on the shorter length.
                    // i is one below the last loud sample, which is kept
                    short[] nwSamples = new short[i + 2];
                    // Example: 10 samples whose last loud value is at index 6 leave i at 5, so the
                    // new 7-sample array keeps indices 0 to 6.
                    for (int k = 0; k < nwSamples.length; k++) {
                        if (k < nwSamples.length && k < samples.length) {
                            nwSamples[k] = samples[k];
                        }
                    }
                    // From here samples is shorter than original; normalize and reset later fill
                    // only this length, so the trimmed tail does not come back.
                    samples = nwSamples;
                }
            } else {
                // building error protection
                XmlUtil.warn("Sample","*** noiseGate error sample" + getName());
            }
        }
    }

    /**
     * Rebuilds the working samples from original rather than from their current values, so
     * repeated calls do not compound. The ratio maps original's peak to coef of full scale.
     */
    private void normalize(float coef) {

        if (samples != null) {
            // The peak is taken over all of original, including any part beyond a trimmed samples
            // array.
            float maxvol = getPeak(original);
            // Example: coef 0.5 with an original peaking at 16384 gives a maxvol of about 0.5 and
            // a ratio of about 1. An all-zero original gives maxvol 0 and an infinite ratio, and
            // each 0 times that ratio casts to 0.
            float rapport = coef / maxvol;

                XmlUtil.warn("Sample","Normalize to " + coef + " max is:" + maxvol + " coef=" + rapport + " " + getName());
            // auto Gain
            for (int i = 0; i < samples.length; i++) {
                // A float-to-short cast goes through int, so a product beyond the short range
                // wraps instead of stopping at 32767; a coef of up to 1 keeps the peak in range.
                samples[i] = (short) (original[i] * rapport);
            }
        }
    }

    /** peak normalized between 0 & 1 */
    private float getPeak(short[] scamples) {
        // Math.abs of a short returns an int, so a -32768 sample counts as 32768 and the result
        // can slightly exceed 1; null input gives 0.
        float maxvol = 0;
        if (scamples != null) {

            for (int i = 0; i < scamples.length; i++) {
                if (Math.abs(scamples[i]) > maxvol) {
                    maxvol = Math.abs(scamples[i]);
                }
            }
            maxvol /= Short.MAX_VALUE;
        }
        return maxvol;

    }

    /**
     * Writes original, not the gained or trimmed working samples, as a 16-bit mono 22050 Hz WAV.
     * The stream is flushed but left open, and an IOException is printed, not rethrown.
     */
    public void writeWav(BufferedOutputStream out) {

        try {
            DataOutputStream out2 = new DataOutputStream(out);

            byte[] hdrCode = buildWavHeader(false, getOriginal().length, 22050);
            // Two bytes per sample, matching the data size that buildWavHeader writes.
            byte[] dtacode = new byte[getOriginal().length * 2];
            encodeSamples(dtacode, getOriginal());

            out2.write(hdrCode, 0, hdrCode.length);
            out2.write(dtacode, 0, dtacode.length);
            out2.flush();
        } catch (IOException err) {
            err.printStackTrace();
        }

    }

    /**
     * buff needs at least twice as many bytes as values, and the low byte goes first. Example: -2
     * is written as 0xFE then 0xFF.
     */
    private void encodeSamples(byte[] buff, short[] values) {

        // encode samples as 16 bit little endian
        int ipos = 0;
        for (int i = 0; i < values.length; i++) {
            buff[ipos++] = (byte) (values[i]);
            // The short widens to a sign-extended int before the shift, and the byte cast keeps
            // only bits 8 to 15, so the extension never reaches the output.
            buff[ipos++] = (byte) (values[i] >>> 8);
        }
    }

    /**
     * totalAudioLen counts 16-bit samples, not bytes; every multi-byte field is written little
     * endian, as in a 44-byte PCM WAV header.
     */
    private byte[] buildWavHeader(boolean stereo, long totalAudioLen, int longSampleRate) {
        byte channels = 1;
        if (stereo) {
            channels = 2;
        }

        // bytes per frame, 16 bits per sample
        int blockAlign = 2 * channels;
        // Mono at 22050 Hz gives a blockAlign of 2 and 44100 bytes per second.
        long byteRate = blockAlign * longSampleRate;

        // The data size is two bytes per sample; for example, 22050 samples give 44100 data bytes
        // and a RIFF size of 44136.
        long totalDataLen = 2 * totalAudioLen;

        byte[] bytes = new byte[44];

        bytes[0] = 'R';
        bytes[1] = 'I';
        bytes[2] = 'F';
        bytes[3] = 'F';
        // RIFF chunk size: the data and the 36 header bytes after this field
        bytes[4] = (byte) ((totalDataLen + 36) & 0xffL);
        bytes[5] = (byte) ((totalDataLen + 36) >> 8 & 0xffL);
        bytes[6] = (byte) ((totalDataLen + 36) >> 16 & 0xffL);
        bytes[7] = (byte) ((totalDataLen + 36) >> 24 & 0xffL);
        bytes[8] = 'W';
        bytes[9] = 'A';
        bytes[10] = 'V';
        bytes[11] = 'E';
        bytes[12] = 'f';
        bytes[13] = 'm';
        bytes[14] = 't';
        bytes[15] = ' ';
        // fmt chunk size
        bytes[16] = 16;
        bytes[17] = 0;
        bytes[18] = 0;
        bytes[19] = 0;
        // PCM format
        bytes[20] = 1;
        bytes[21] = 0;
        bytes[22] = channels;
        bytes[23] = 0;

        bytes[24] = (byte) (longSampleRate & 0xff);
        bytes[25] = (byte) ((longSampleRate >> 8) & 0xff);
        bytes[26] = (byte) ((longSampleRate >> 16) & 0xff);
        bytes[27] = (byte) ((longSampleRate >> 24) & 0xff);

        bytes[28] = (byte) (byteRate & 0xff);
        bytes[29] = (byte) ((byteRate >> 8) & 0xff);
        bytes[30] = (byte) ((byteRate >> 16) & 0xff);
        bytes[31] = (byte) ((byteRate >> 24) & 0xff);

        bytes[32] = (byte) blockAlign;
        bytes[33] = 0;
        // bits per sample
        bytes[34] = (byte) 16;
        bytes[35] = 0;
        bytes[36] = 'd';
        bytes[37] = 'a';
        bytes[38] = 't';
        bytes[39] = 'a';

        bytes[40] = (byte) (totalDataLen & 0xffL);
        bytes[41] = (byte) (totalDataLen >> 8 & 0xffL);
        bytes[42] = (byte) (totalDataLen >> 16 & 0xffL);
        bytes[43] = (byte) (totalDataLen >> 24 & 0xffL);
        return bytes;
    }

    /**
     * Reads 8 bytes at a time until read returns 0 or -1; a stream longer than buff is read to its
     * end over buff's last 8 bytes, which parseWav leaves out as it decodes at most 64000 bytes.
     */
    public void readStream(byte[] buff, BufferedInputStream in) throws IOException {

        boolean copyOk = true;
        int readIndex = 0;
        while (copyOk) {
            // buff must hold at least 8 bytes, or the offset is negative and read throws.
            int inbytes = in.read(buff, Math.min(readIndex, buff.length - 8), 8);
            if (inbytes > 0)
            {
                readIndex += inbytes;
            } else {
                copyOk = false;
            }

        }

        // readIndex may exceed buff.length here; parseWav caps it at 64000 and also bounds its
        // loop by buff.length.
        parseWav(buff, readIndex);
    }

    /**
     * Parses the file's bytes, then sets name to the full path and the label from the file name.
     * trackId stays as built from the constructor's name.
     */
    public void loadFromFile(byte[] buff, String path) throws IOException {

        File f = new File(path);
        FileInputStream fin = new FileInputStream(f);
        boolean copyOk = true;
        int readIndex = 0;
        while (copyOk) {
            // a full buffer reads 0 bytes and ends the loop; the rest of a longer file is left out
            int inbytes = fin.read(buff, readIndex, buff.length - readIndex);
            if (inbytes > 0) {
                readIndex += inbytes;
            } else {
                copyOk = false;
            }

        }
        fin.close();

        parseWav(buff, readIndex);
        setName(path);
        setLabel(CdmUtils.toResourceName(f.getName()));

    }

    /**
     * Example: byte -1 gives 255, so header bytes combine without sign extension.
     */
    public static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    /**
     * Expects a 44-byte header with 16-bit samples right after it. The channel count comes from
     * byte 22 and the sample rate from bytes 24 to 27.
     */
    private void parseWav(byte[] buff, int readIndex) {

        // A buffer of 44 bytes or fewer is only logged, and both arrays stay as they were.
        if (readIndex <= 44) {
            XmlUtil.warn("Sample","ERROR BAD FORMAT for Sample");
        } else {

            // little endian sample rate from the header
            int sample_rate = (toUnsigned(buff[24]) << 0) + (toUnsigned(buff[25]) << 8) + (toUnsigned(buff[26]) << 16)
                    + (toUnsigned(buff[27]) << 24);

            // A zero rate, or a negative one when the top bit is set, falls back to 22050.
            if (sample_rate <= 0) {
                sample_rate = 22050;
            }
            // Read as a signed byte; a zero or negative count falls back to mono.
            int channels = buff[22];
            if (channels <= 0) {
                channels = 1;
            }

            // Only the first 64000 bytes, header included, are decoded.
            if (readIndex > 64000) {
                readIndex = 64000;
            }

            int monosamplerate = 22050;

            // keep one sample out of computefactor to get 22050 Hz mono
            int computefactor = 1 * channels * (sample_rate / monosamplerate);
            // Integer division: 44100 Hz stereo gives 2*2 = 4 and 48000 Hz mono gives 2. 11025 Hz
            // gives 0, which is raised to 1, so rates below 22050 are kept at their own rate, not
            // upsampled.
            if (computefactor <= 0) {
                computefactor = 1;
            }

            // Example: 64000 bytes at factor 4 give (64000-44)/2/4 = 7994 samples.
            samples = new short[(readIndex - 44) / 2 / computefactor];
            // original and samples start as separate arrays with equal content.
            original = new short[(readIndex - 44) / 2 / computefactor];

            // 16 bit little endian samples after the 44 byte header
            for (int i = 0; i < readIndex - (44 + 2) && i + 45 < buff.length; i += 2) {
                short small = (short) ((buff[i + 44] & 0xFF) + ((buff[i + 45] & 0xFF) << 8));
                // Each run of computefactor input samples maps to one index, and later ones
                // overwrite earlier ones, so in stereo the right channel's value of each group is
                // kept.
                int upSampledIdx = i / (2 * computefactor);
                if (upSampledIdx < samples.length) {
                    original[upSampledIdx] = small;
                    samples[upSampledIdx] = small;
                } else {
                    XmlUtil.warn("Sample","eadFromFile:fillBuffer cur=" + upSampledIdx);
                }
            }
        }
    }

    /**
     * val is a percentage: 100 puts original's peak at full scale and gates at amplitude 32, while
     * 50 gives half scale and a threshold of 16. The gate runs on the freshly normalized samples,
     * and because normalize keeps the current length, repeated calls never lengthen the array.
     */
    public void setGain(int val) {
        normalize(val / 100f);
        applyNoiseGate((short) (32f * (val / 100f)));
    }

    public int getDurationSeconds() {
        // in units of 10 ms at 22050 Hz
        return (int) (getLength() / (22050f / 100f));

    }

    /**
     * Renders only when AudioPlayer.isSyncTracks() is true; otherwise earlier variants, or nulls,
     * remain. pitch offsets every shift and pan sets the stereo balance.
     */
    public void renderVariants(int pitch, float pan) {
        // Variants are built from the working samples, so they reflect the gain and gate applied
        // before this call.
        if (AudioPlayer.isSyncTracks()) {
            shiftUp1 = shiftSamples(pitch + 1, pan);
            shiftUp2 = shiftSamples(pitch + 2, pan);
            shiftUp3 = shiftSamples(pitch + 3, pan);

            shiftUp4 = shiftSamples(pitch + 4, pan);
            shiftUp5 = shiftSamples(pitch + 5, pan);
            shiftUp6 = shiftSamples(pitch + 6, pan);
            shiftUp7 = shiftSamples(pitch + 7, pan);
            shiftUp8 = shiftSamples(pitch + 8, pan);
            shiftUp9 = shiftSamples(pitch + 9, pan);
            shiftUp10 = shiftSamples(pitch + 10, pan);
            shiftUp11 = shiftSamples(pitch + 11, pan);
            shiftUp12 = shiftSamples(pitch + 12, pan);

            // Offset 0 also goes through shiftSamples, so it too gets the frame-rate scale and the
            // pan gains.
            shiftNone = shiftSamples(pitch + 0, pan);

            shiftDown1 = shiftSamples(pitch - 1, pan);
            shiftDown2 = shiftSamples(pitch - 2, pan);
            shiftDown3 = shiftSamples(pitch - 3, pan);

            shiftDown4 = shiftSamples(pitch - 4, pan);
            shiftDown5 = shiftSamples(pitch - 5, pan);
            shiftDown6 = shiftSamples(pitch - 6, pan);
            shiftDown7 = shiftSamples(pitch - 7, pan);
            shiftDown8 = shiftSamples(pitch - 8, pan);
            shiftDown9 = shiftSamples(pitch - 9, pan);
            shiftDown10 = shiftSamples(pitch - 10, pan);
            shiftDown11 = shiftSamples(pitch - 11, pan);

            shiftDown12 = shiftSamples(pitch - 12, pan);

        } else {
            XmlUtil.warn("Sample","warn: no renderscript   ");
        }
    }

    /** resamples the working samples shifted by the given semitones, null when too short */
    private short[] shiftSamples(int shiftStep, float pan) {
        // samples must be non-null. The shifted copy is sized by the ratio for shiftStep and by
        // AudioPlayer's frame-rate scale, capped at 64000, and left null at 8 slots or fewer.
        short[] rep = null;
        final int MAXSIZE = 64000;

        float shiftfactor = PitchMath.semitonesToRatio(shiftStep);

        // Example: 10000 samples with a ratio of 2 and a scale of 1 give 5000 slots.
        int newSize = (int) (samples.length / shiftfactor / AudioPlayer.getFrameRateScale());
        if (newSize > MAXSIZE) {
            newSize = MAXSIZE;
        }
        if (newSize > 8) {

            rep = new short[newSize];

            float gainLeft = 1f;
            float gainRight = 1f;

            // if stereo, pan splits the gain between left and right
            if (SongState.getSong().getNbChannels() == 2) {
                // In stereo the left gain is pan itself, so 0.5 splits evenly, 1 leaves the right
                // silent and 0 leaves the left silent.
                gainLeft = pan;
                gainRight = 1.0f - pan;
            }

            // Output step i reads the input at the truncated index i times the ratio, with no
            // interpolation, and writes at i divided by the frame-rate scale.
            for (int i = 0; i < samples.length / shiftfactor; i++) {
                float rate = i * shiftfactor;
                int irate = (int) (rate);
                int rate2 = (int) (i / AudioPlayer.getFrameRateScale());


                // write render buffer
                if ((irate < samples.length) && (rate2 + 1) < rep.length) {

                    // The rate2 + 1 bound keeps the stereo write in range, so even in mono the
                    // last slot of rep stays 0.
                    short value = samples[irate];

                    short valueLeft = (short) (value * gainLeft);
                    short valueRight = (short) (value * gainRight);


                    rep[rate2] = valueLeft;

                    // if stereo, write in both
                    if (SongState.getSong().getNbChannels() == 2) {
                        rep[rate2 + 1] = valueRight;
                    }
                }
            }

        }
        return rep;
    }


    public String describe() {
        String res = "";
        res += getDurationSeconds() + " ms - ";
        res += "gain= 1/" + (getVolumeCoef() + 1) + " ";
        return res;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * working samples, after normalisation and noise gate
     */
    public short[] getSamples() {
        // Returns the live array, so a caller's writes change the working samples and what later
        // variants render from.
        return samples;
    }

    /**
     * reference samples as loaded from file or generated
     */
    public short[] getOriginal() {
        // Also the live array; reset and normalize read from it, so changing it changes later gain
        // results.
        return original;
    }


    /** track id guessed from the usual drum names in the sample name */
    private static int idFromName(String argname) {
        int rep = -1;

        if (argname.toLowerCase().contains("bd") || argname.toLowerCase().contains("ki") || argname.toLowerCase()
                .contains("kc")) {
            rep = 0;
        }
        if (argname.toLowerCase().contains("sn") || argname.toLowerCase().contains("gir")) {
            rep = 1;
        }
        if (argname.toLowerCase().contains("side") || argname.toLowerCase().contains("rs") || argname.toLowerCase()
                .contains("cp") || argname.toLowerCase().contains("sla") || argname.toLowerCase().contains("cb")) {
            rep = 2;
        }
        if (argname.toLowerCase().contains("open") || argname.toLowerCase().contains("oh") || argname.toLowerCase()
                .contains("tim")) {
            rep = 3;
        }
        if (argname.toLowerCase().contains("cl") || argname.toLowerCase().contains("ch") || argname.toLowerCase()
                .contains("ago")) {
            rep = 4;
        }
        if (argname.toLowerCase().contains("cy") || argname.toLowerCase().contains("rid") || argname.toLowerCase()
                .contains("ht") || argname.toLowerCase().contains("hb")) {
            rep = 5;
        }
        if (argname.toLowerCase().contains("hit") || argname.toLowerCase().contains("mt") || argname.toLowerCase()
                .contains("st") || argname.toLowerCase().contains("mba")) {
            rep = 6;
        }
        if (argname.toLowerCase().contains("lt") || argname.toLowerCase().contains("lwb") || argname.toLowerCase()
                .contains("lb")) {
            rep = 7;
        }

        if (argname.toLowerCase().contains("generated-0")) {
            rep = 0;
        }
        if (argname.toLowerCase().contains("generated-1")) {
            // "generated-10" also contains "generated-1", so it resolves to 1.
            rep = 1;
        }
        if (argname.toLowerCase().contains("generated-2")) {
            rep = 2;
        }
        if (argname.toLowerCase().contains("generated-3")) {
            rep = 3;
        }
        if (argname.toLowerCase().contains("generated-4")) {
            rep = 4;
        }
        if (argname.toLowerCase().contains("generated-5")) {
            rep = 5;
        }
        if (argname.toLowerCase().contains("generated-6")) {
            rep = 6;
        }
        if (argname.toLowerCase().contains("generated-7")) {
            rep = 7;
        }
        if (argname.toLowerCase().contains("generated-8")) {
            rep = 8;
        }
        if (argname.toLowerCase().contains("generated-9")) {
            rep = 9;
        }

        if (rep == -1) {
            XmlUtil.warn("Sample","*** FATAL getTrackIdFromName " + argname + " -> id=" + rep);
        }

        // Logged for every name, matched or not.
        XmlUtil.warn("Sample","getTrackIdFromName " + argname + " -> id=" + rep);
        return rep;
    }

    /**
     * Fills both arrays with generator output, renders variants from those raw samples, then
     * applies the gain derived from the generator's volume.
     */
    public void generate() {
        // The envelope's release end, truncated to int, sets the sample count.
        int sampleLgr = (int) generator.getEnvelopeReleaseEnd();

        XmlUtil.warn("Sample","generateSound sample lgr=" + sampleLgr);

        original = new short[sampleLgr];
        samples = new short[sampleLgr];


        for (int i = 0; i < sampleLgr; i++) {

            short ampedSample = generator.nextSample(i);

            original[i] = ampedSample;
            samples[i] = ampedSample;
        }

        // Variants are rendered here, before setGain, so they come from the ungained samples and
        // reflect the gain only after renderVariants runs again.
        renderVariants(0, 0.5f);

        setGain(100 / generator.getVolume());
    }

    /**
     * Undoes gain by copying original back over samples, but only up to samples' current length,
     * so a noise-gate trim stays in place. It then renders variants at pitch 0 with centered pan.
     */
    public void reset() {
        // restore working samples from the original ones
        XmlUtil.warn("Sample","reset sample: "+getLabel());
        // original must be non-null here.
        for (int i = 0; i < original.length; i++) {
            short item = original[i];
            if (i < samples.length) {
                samples[i] = item;
            }
        }
        renderVariants(0, 0.5f);
    }


    public String getName() {
        return name;
    }


    public void setVolumeCoef(int volumeCoef) {
        XmlUtil.warn("Sample","setVolumeCoef " + volumeCoef +" "+getLabel());
        // Out-of-range values are logged and clamped: 0 becomes 1 and 12 becomes 8.
        if (volumeCoef < 1) {
            XmlUtil.warn("Sample","*** WARN  setVolumeCoef " + volumeCoef);
            volumeCoef = 1;
        }
        if (volumeCoef > 0x08) {
            XmlUtil.warn("Sample","*** WARN  setVolumeCoef " + volumeCoef);
            volumeCoef = 0x08;
        }
        this.volumeCoef = volumeCoef;
    }

    public int getVolumeCoef() {
        return volumeCoef;
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * Fixed at construction; idFromName gives the mapping from name to id.
     */
    public int getTrackId() {
        return trackId;
    }


    public SoundGenerator getGenerator() {
        return generator;
    }

}
