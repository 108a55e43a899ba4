/*
 * Holds two static bitmaps shared across the app, null until assigned.
 */
package jad.underwater.photo.frame;

import android.graphics.Bitmap;

public class CommonResources {
	public static Bitmap finalBitmap = null;
	public static Bitmap finalBitmap1 = null;

}
