/*
 * An empty public class that declares no fields or methods of its own.
 */
package com.zaltabex.cdmEngine.model;

public class ModelStub {

   
}
