/*
 * Converts a semitone offset to a frequency ratio (12 gives 2.0) and linearly interpolates between
 * two integers.
 */
package com.zaltabex.cdmEngine;

public class PitchMath
{
    public static float semitonesToRatio(int inputSemitones)
    {
        return (float) Math.pow(2, inputSemitones / 12.0f);

    }

    public static int lerpInt(float amt, int a, int b)
    {
        return (int) (a + (b - a) * amt);
    }
}
