/*
 * Turns optional text values into strings, ints, floats and booleans, falling back to a caller
 * default, and interpolates integers over a span built from two bounds. Each numeric parser starts
 * from the default, keeps it when parsing throws, and passes the tag name to warn. lerpInt gets
 * its span from combinedMagnitude.
 */
package com.zaltabex.cdmEngine;

public class XmlUtil
{
    public static String getStringOrDefault(String theVal, String theTag, String defaultVal)
    {
        String s = theVal;

        if (s == null)
        {
            s = defaultVal;
        }
        // Empty text is handled like a missing value, so both null and "" yield defaultVal.
        if (s.equals(""))
        {
            s = defaultVal;
        }

        return s;
    }

    public static int getIntOrDefault(String theVal, String theTag, int defaultVal)
    {
        int i = defaultVal;
        try
        {
            // Integer.valueOf throws NumberFormatException on null, blank or non-numeric text, so
            // those inputs keep the default.
            i = Integer.valueOf(theVal);
        }
        catch (Exception e)
        {
            warn("XmlUtil", " no tag: " + theTag + " val set to " + i);
        }

        return i;
    }

    public static float getFloatOrDefault(String theVal, String theTag, float defaultVal)
    {
        float f = defaultVal;
        try
        {
            f = Float.valueOf(theVal);
        }
        catch (Exception e)
        {
            warn("XmlUtil", " no tag: " + theTag + " val set to " + f);
        }

        return f;
    }

    public static boolean getBooleanOrDefault(String theVal, String theTag, boolean defaultVal)
    {
        boolean b = defaultVal;
        try
        {
            b = Boolean.valueOf(theVal);
        }
        catch (Exception e)
        {
            warn("XmlUtil", " no tag: " + theTag + " val set to " + b);
        }

        return b;
    }

    /**
     * lerp from a using the combined magnitude of a and b as range
     */
    public static int lerpInt(float amt, int a, int b)
    {
        // Example: a=2, b=10, amt=0.5 gives span 8 and result 6; a=-3, b=5, amt=0.5 also gives
        // span 8 and result 1.
        return (int) (a + combinedMagnitude(a, b) * amt);
    }

    /**
     * combined magnitude of the two bounds, 0 when a is positive and b negative
     */
    private static int combinedMagnitude(int a, int b)
    {
        int ret = 0;
        // A positive a with a negative b matches no branch and keeps 0, so lerpInt then returns a
        // for any amt.
        if (b >= 0 && a <= 0)
        {
            ret = Math.abs(b) + Math.abs(a);
        }
        if (b >= 0 && a >= 0)
        {
            ret = Math.abs(b) - Math.abs(a);
        }
        if (b <= 0 && a <= 0)
        {
            ret = Math.abs(a) + Math.abs(b);
        }

        return ret;
    }

    public static void warn(String source, String logme)
    {

    }

}
