/*
 * Holds one static copy-on-write list of entries shared across the program.
 */
package com.zaltabex.cdmEngine.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {

private static List entries = new CopyOnWriteArrayList();

}
