/*
 * Extension of PlayerHost that adds no methods of its own.
 */
package com.mm.android.playmodule.playview;

public interface PlayerHolder extends PlayerHost {
}
