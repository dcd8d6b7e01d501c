package com.zaltabex.ui.knob;

import com.zaltabex.ui.DebugLog;

/**
 * Stores the position as normalized in 0..1. Only for a 0..1 range is that the value itself;
 * otherwise it is mapped through minValue..maxValue.
 */
public class KnobValue {

    // max value and min/zero value
    protected double maxValue = 1;
    protected double minValue = 0;
    /**
     * Starts at the centre; unitRange is true until setRange, so getValue returns 0.5 by default.
     */
    protected double normalized = 0.5;
    protected double span = 1;

    private String label;

    public KnobValue(String label) {
        this.label = label;
    }

    /**
     *
     * @param minval : minimum value for the range
     * @param maxval : max value for the range
     * @param startVal : default start value
     */
    public void setRange(double minval, double maxval, double startVal) {
        minValue = minval;
        maxValue = maxval;

        if (maxval >= 0 && minval >= 0) {
            span = maxval - minval;
        }
        if (maxval >= 0 && minval <= 0) {
            span = Math.abs(maxval) + Math.abs(minval);
        }
        if (maxval <= 0 && minval <= 0) {
            span = Math.abs(maxval - minval);
        }

        // Only exactly 0..1 counts as a unit range; every other range goes through toNormalized
        // and fromNormalized.
        if (minval == 0 && maxval == 1) {
            unitRange = true;
        } else {
            unitRange = false;
        }

        // The start value is clamped to the range through setValue.
        setValue(startVal);
    }

    /**
     * set the value, clamped to the range
     * @param val
     */
    private void setValue(double val) {
        if (val > maxValue) {
            val = maxValue;
        }
        if (val < minValue) {
            val = minValue;
        }

        if (!isUnitRange()) {
            normalized = toNormalized(val);

        } else {
            normalized = val;
        }

        DebugLog.log("CdlValue", "setvalue: " + val + " max=" + maxValue + " min=" + minValue + " " + label);

    }

    /**
     * E.g. range -12..12 with normalized 0.25 returns -12 + 24 * 0.25 = -6.
     */
    public double getValue() {
        double val;
        if (isUnitRange()) {
            val = normalized;
        } else {
            val = fromNormalized(normalized);
        }

        DebugLog.log("CdlValue", " getValue=" + label + " >" + val + " from " + normalized + "  min=" + minValue + " max=" + maxValue + " normalized=" + isUnitRange());
        return val;
    }

    /**
     * add some arbitrary values to this knob's value : new value = 0..1
     */
    public void scrollBy(double by, int size) {
        scrollBy(by, size, 1);

    }

    /**
     * Both branches add by / (size * speed) to normalized, e.g. 50 / (200 * 2) = 0.125, then
     * clamp it to 0..1.
     */
    public void scrollBy(double by, int size, double speed) {

        if (isUnitRange()) {
            normalized += by / (size * speed);
        } else {
            normalized += by / (size * speed);
        }
        normalized = clampUnit(normalized);
    }

    /**
     * Sets the position directly as a fraction, e.g. 30 / 120 = 0.25, clamped to 0..1.
     */
    public void setPosition(double pos, int size) {

        if (isUnitRange()) {
            normalized = pos / size;
        } else {
            normalized = pos / size;
        }
        normalized = clampUnit(normalized);
    }

    /**
     * map the normalized value to an integer between minVal and maxVal
     * @param maxVal : value at normalized 1
     * @param minVal : value at normalized 0
     * @return new value in range minval..maxval
     */
    protected int lerpToInt(final double maxVal, final double minVal) {
        // Equals minVal + (maxVal - minVal) * normalized, truncated toward zero, e.g. 0..10 at
        // 0.55 gives 5.
        double val = minVal - (minVal - maxVal) * normalized;

        return (int) val;
    }

    private double clampUnit(final double perc) {
        double val = perc;
        if (val > 1) {
            val = 1;
        }
        if (val < 0) {
            val = 0;
        }
        return val;
    }
    
    /**
     * Returns minVal + (maxVal - minVal) * normalized, or 0 when this knob's own range is empty.
     */
    public double lerpToDouble(final int size, final int maxVal,
            final int minVal) {
        double d = 0;
        if ((maxValue - minValue == 0)) {
            DebugLog.log("CdlValue", "*** ERROR  min=" + minValue + " max=" + maxValue);
        } else {
            d = minVal - (minVal - maxVal) * normalized;

        }
        return d;
    }
    private boolean unitRange = true;

    /**
     * E.g. range -12..12, value 6: (6 + 12) / 24 = 0.75.
     */
    private double toNormalized(double value) {
        {
            double range = maxValue - minValue;
            value -= minValue;
            value = value / range;
        }

        return value;
    }

    private double fromNormalized(double value) {
        value *= (maxValue - minValue);

        value += minValue;
        

        return value;
    }

    public boolean isUnitRange() {
        return unitRange;
    }

    /**
     * The midpoint of the range, e.g. 0 for -12..12 and 0.5 for 0..1.
     */
    public void resetToCenter() {
        normalized = 0.5;
              
    }

}
