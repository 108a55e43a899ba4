/*
 * Plain static holder; tests reset it because statics outlive screens.
 */
package jad.underwater.photo.frame;

import android.graphics.Bitmap;

/**
 * Holds the camera picture handed to the editor; null until set.
 */
public class CameraPreviewActivity {
	public static Bitmap cameraBitmap = null;
}
