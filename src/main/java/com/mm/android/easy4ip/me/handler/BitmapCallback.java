/*
 * MeClickHandler delivers each loaded avatar bitmap through this single method.
 */
package com.mm.android.easy4ip.me.handler;

import android.graphics.Bitmap;

public interface BitmapCallback
{
	void onHeadBitmap( Bitmap bitmap );
}
