package jad.underwater.photo.frame;

import android.graphics.Bitmap;

/**
 * Holds the gallery picture handed to the editor; null until set.
 */
public class SelectFrameActivity {
	public static Bitmap galleryBitmap = null;
}
