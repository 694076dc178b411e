/*
 * Fixed colours stored as packed ARGB ints with full alpha; the Alt fields hold the same values as
 * their counterparts.
 */
package com.lorreno.videoview;

import android.graphics.Color;

public class ThemeColors {
	static int colorDarkGray =  Color.rgb(0x37, 0x38, 0x3A);
	static int colorOrange = Color.rgb(0xFF, 0x75, 0x38);
	static int colorWhite = Color.rgb(0xFF, 0xFF, 0xFF);
	static int colorWhiteAlt = Color.rgb(0xFF, 0xFF, 0xFF);
	static int colorOrangeAlt = Color.rgb(0xFF, 0x75, 0x38);
	static int colorDraggingDes = Color.rgb(0xFF, 0xFF, 0xFF);


}
