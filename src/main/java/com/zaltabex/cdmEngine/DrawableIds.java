/*
 * Holds integer identifiers for two drawable resources as compile-time constants.
 */
package com.zaltabex.cdmEngine;

public final class DrawableIds {
    public static final int    ic_launcher              = 2130837528;
    public static final int    icon              = 2130837535;
}
