/*
 * Checks each effect against hand-worked pixel values on solid bitmaps, reading the centre pixel
 * so that edge handling in convolutions doesn't matter.
 */
package jad.underwater.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    private final ImageFilters filters = new ImageFilters();

    private static Bitmap solid(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void colourFiltersMapEachPixelAndLeaveTheSourceAsItIs() {
        Bitmap src = solid(Color.rgb(200, 10, 100), 3);
        assertEquals(Color.rgb(55, 245, 155), centre(filters.applyInvertEffect(src)));
        assertEquals(Color.rgb(200, 10, 100), centre(src));
        // 200 + 80 clamps to 255, while 10 and 100 become 90 and 180.
        assertEquals(Color.rgb(255, 90, 180), centre(filters.applyBrightnessEffect(src, 80)));
        // Type 3 boosts only blue: 100 × 1.67 = 167.
        assertEquals(Color.rgb(200, 10, 167), centre(filters.applyBoostEffect(src, 3, 67f)));
        // With k = 2.89, red 200 maps above 255 and clamps, green 10 goes below 0, and blue 100
        // gives 48.
        assertEquals(Color.rgb(255, 0, 48), centre(filters.applyContrastEffect(src, 70.0)));
        // The means 103 and 166 sit on either side of the 128 threshold.
        assertEquals(Color.BLACK, centre(filters.applyBlackFilter(src)));
        assertEquals(Color.WHITE, centre(filters.applyBlackFilter(solid(Color.rgb(200, 200, 100), 3))));

        Bitmap grey = solid(Color.rgb(64, 64, 64), 3);
        // 255 × (64 / 255)^(1 / 1.8) ≈ 118.3, which truncates to 118.
        assertEquals(Color.rgb(118, 118, 118), centre(filters.applyGammaEffect(grey, 1.8, 1.8, 1.8)));
        // Grey is 64; adding 10 × 1.5, 10 × 0.6 and 10 × 0.12 gives 79, 70 and 65.
        assertEquals(Color.rgb(79, 70, 65), centre(filters.applySepiaToningEffect(grey, 10, 1.5, .6, .12)));
    }

    @Test
    public void hsvFiltersTurnTheHueAndRaiseTheSaturation() {
        assertEquals(Color.GREEN, centre(filters.applyTintEffect(solid(Color.RED, 3), 120)));
        // Saturation 0.5 doubled to 1 drops the other two channels to 0.
        assertEquals(Color.rgb(200, 0, 0), centre(filters.applySaturationFilter(solid(Color.rgb(200, 100, 100), 3), 1)));
    }

    @Test
    public void convolutionsKeepFlatAreasAndEmbossTurnsThemGrey() {
        Bitmap flat = solid(Color.rgb(30, 90, 150), 5);
        assertEquals(Color.rgb(30, 90, 150), centre(filters.applyMeanRemovalEffect(flat)));
        assertEquals(Color.rgb(30, 90, 150), centre(filters.applySmoothEffect(flat, 100.0)));
        assertEquals(Color.rgb(127, 127, 127), centre(filters.applyEmbossEffect(flat)));

        Bitmap edge = solid(Color.BLACK, 5);
        edge.setPixel(2, 2, Color.rgb(100, 100, 100));
        // A lone 100 among black: mean removal gives 9 × 100 = 900, clamped to 255; smooth gives
        // 100 × 100 / 108 ≈ 92.6, so 92.
        assertEquals(Color.rgb(255, 255, 255), centre(filters.applyMeanRemovalEffect(edge)));
        assertEquals(Color.rgb(92, 92, 92), centre(filters.applySmoothEffect(edge, 100.0)));
    }

    @Test
    public void fleaSpecklesSomePixelsBrightAndWaterMarkDrawsOnACopy() {
        Bitmap black = solid(Color.BLACK, 20);
        Bitmap speckled = filters.applyFleaEffect(black);
        int changed = 0;
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                int c = speckled.getPixel(x, y);
                if (c != Color.BLACK) {
                    changed++;
                    assertTrue(Color.red(c) >= 128 && Color.green(c) >= 128 && Color.blue(c) >= 128);
                }
            }
        }
        // At one pixel in ten, 400 pixels should give about 40 changes; the bounds only demand
        // some changes but not all.
        assertTrue(changed > 0 && changed < 400);

        Bitmap white = solid(Color.WHITE, 300);
        Bitmap marked = filters.applyWaterMarkEffect(white, "sample.example", 200, 200, 0xFF00FF00, 80, 24, false);
        // (210, 195) is just right of and above the baseline point (200, 200), where the text is
        // drawn.
        assertNotEquals(white.getPixel(210, 195), marked.getPixel(210, 195));
        // The white source stays white, so the drawing happened on a copy.
        assertEquals(Color.WHITE, white.getPixel(210, 195));
    }
}
