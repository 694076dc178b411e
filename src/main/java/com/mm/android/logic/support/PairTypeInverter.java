/*
 * Swaps pair types 1 and 2; any other value maps to 2.
 */
package com.mm.android.logic.support;

public class PairTypeInverter {
    public static int invertPairType(int pairType) {
        switch (pairType) {
        case 1:
            return 2;
        case 2:
            return 1;
        default:
            return 2;
        }
    }
}
