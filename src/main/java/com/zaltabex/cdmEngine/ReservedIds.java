/*
 * Declares a final class that has no fields, constants or methods.
 */
package com.zaltabex.cdmEngine;

public final class ReservedIds {
}
