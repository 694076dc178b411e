/*
 * Pairs a boolean flag with an int in public mutable fields.
 */
package com.mm.android.logic.params;

/**
  * 描 述：int值与布尔标志组成的参数对
  */

public class IntFlagPair {

    public boolean enabled;
    public int count;
}
