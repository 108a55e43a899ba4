/*
 * Most effects read src into a row-major ARGB int array, transform it and write a fresh bitmap
 * through toBitmap. map drives per-pixel effects, mapChannels adds per-channel clamping, convolve
 * runs 3x3 kernels and mapHsv works in hue, saturation and value. Channel values stay in 0..255
 * because most of them pass through clamp. The single Random instance is shared by every call of
 * applyFleaEffect.
 */
package jad.underwater.photo.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The editor's effects. Each returns a new ARGB_8888 bitmap of src's size, leaves src as it is
 * and keeps each pixel's alpha.
 */
public class ImageFilters {

    private final Random random = new Random();

    /** One pixel or channel value to another; java.util.function needs API 24, above minSdk 16. */
    private interface IntUnaryOperator {
        int applyAsInt(int value);
    }

    /**
     * The range is checked before the cast, which truncates toward zero: 254.9 gives 254, -3 gives
     * 0 and 300 gives 255.
     */
    private static int clamp(double c) {
        return c < 0 ? 0 : c > 255 ? 255 : (int) c;
    }

    private static int[] pixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        // The stride equals the width, so pixel (x, y) sits at index y * width + x.
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap toBitmap(Bitmap src, int[] pixels) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return result;
    }

    /** Applies op to each pixel. */
    private static Bitmap map(Bitmap src, IntUnaryOperator op) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = op.applyAsInt(pixels[i]);
        }
        return toBitmap(src, pixels);
    }

    /** Applies f to R, G and B, each clamped to 0..255. */
    private static Bitmap mapChannels(Bitmap src, IntUnaryOperator f) {
        return map(src, c -> Color.argb(Color.alpha(c), clamp(f.applyAsInt(Color.red(c))),
                clamp(f.applyAsInt(Color.green(c))), clamp(f.applyAsInt(Color.blue(c)))));
    }

    /** A 3x3 convolution, row by row, divided by factor plus offset; edge pixels repeat. */
    private static Bitmap convolve(Bitmap src, double[] kernel, double factor, double offset) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = pixels(src);
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    // k % 3 - 1 and k / 3 - 1 give offsets of -1..1, so k = 0 is top-left and k =
                    // 4 is the centre; clamping to the border repeats edge pixels.
                    int px = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
                    int py = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
                    int c = in[py * width + px];
                    r += Color.red(c) * kernel[k];
                    g += Color.green(c) * kernel[k];
                    b += Color.blue(c) * kernel[k];
                }
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
                        clamp(r / factor + offset), clamp(g / factor + offset), clamp(b / factor + offset));
            }
        }
        return toBitmap(src, out);
    }

    private static Bitmap mapHsv(Bitmap src, float hueTurn, float saturationScale) {
        return map(src, c -> {
            float[] hsv = new float[3];
            Color.colorToHSV(c, hsv);
            // Non-negative turns wrap into 0..360; for example, hue 300 turned by 120 becomes 60.
            hsv[0] = (hsv[0] + hueTurn) % 360;
            hsv[1] = Math.min(1f, hsv[1] * saturationScale);
            return Color.HSVToColor(Color.alpha(c), hsv);
        });
    }

    public Bitmap applyBlackFilter(Bitmap src) {
        return map(src, c -> {
            // This is the integer mean of the three channels; for example, (200, 10, 100) averages
            // 103 and goes black.
            int v = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 128 ? 0 : 255;
            return Color.argb(Color.alpha(c), v, v, v);
        });
    }

    /** Type 1, 2 or 3 raises red, green or blue by percent. */
    public Bitmap applyBoostEffect(Bitmap src, int type, float percent) {
        // percent 67 gives k = 1.67; with any type other than 1, 2 or 3, every pixel keeps its
        // value.
        double k = 1 + percent / 100.0;
        return map(src, c -> Color.argb(Color.alpha(c),
                clamp(type == 1 ? Color.red(c) * k : Color.red(c)),
                clamp(type == 2 ? Color.green(c) * k : Color.green(c)),
                clamp(type == 3 ? Color.blue(c) * k : Color.blue(c))));
    }

    public Bitmap applyBrightnessEffect(Bitmap src, int value) {
        return mapChannels(src, c -> c + value);
    }

    public Bitmap applyContrastEffect(Bitmap src, double value) {
        // value 70 gives k = 1.7 squared = 2.89; value -100 gives k = 0, which turns every channel
        // into 127.
        double k = Math.pow((100 + value) / 100, 2);
        // Channels are stretched away from mid-grey; for example, 100 becomes (int) 48.02 = 48 at
        // k = 2.89.
        return mapChannels(src, c -> (int) (((c / 255.0 - 0.5) * k + 0.5) * 255));
    }

    public Bitmap applyEmbossEffect(Bitmap src) {
        // The weights sum to 0, so flat areas land on the 127 offset and only edges get lighter or
        // darker.
        return convolve(src, new double[] { -1, -1, 0, -1, 0, 1, 0, 1, 1 }, 1, 127);
    }

    /** Random speckle noise: about one pixel in ten gets a random bright colour. */
    public Bitmap applyFleaEffect(Bitmap src) {
        // Rolls 0..9 for each pixel and changes the pixel only on 0; the new channels fall in
        // 128..255.
        return map(src, c -> random.nextInt(10) != 0 ? c : Color.argb(Color.alpha(c),
                128 + random.nextInt(128), 128 + random.nextInt(128), 128 + random.nextInt(128)));
    }

    public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
        return map(src, c -> Color.argb(Color.alpha(c), gamma(Color.red(c), red),
                gamma(Color.green(c), green), gamma(Color.blue(c), blue)));
    }

    private static int gamma(int c, double gamma) {
        // The exponent is 1 / gamma, so a gamma above 1 brightens: 64 with 1.8 gives 118.
        return clamp(255 * Math.pow(c / 255.0, 1 / gamma));
    }

    public Bitmap applyInvertEffect(Bitmap src) {
        return mapChannels(src, c -> 255 - c);
    }

    public Bitmap applyMeanRemovalEffect(Bitmap src) {
        // The weights sum to 1, so flat areas keep their colour, while a pixel unlike its
        // neighbours is pushed further from them.
        return convolve(src, new double[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
    }

    public Bitmap applySaturationFilter(Bitmap src, int level) {
        return mapHsv(src, 0, 1 + level);
    }

    public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        return map(src, c -> {
            // Computes a luminance-weighted grey, then adds depth times each factor to its
            // channel.
            double grey = 0.3 * Color.red(c) + 0.59 * Color.green(c) + 0.11 * Color.blue(c);
            return Color.argb(Color.alpha(c), clamp(grey + depth * red), clamp(grey + depth * green),
                    clamp(grey + depth * blue));
        });
    }

    public Bitmap applySmoothEffect(Bitmap src, double value) {
        // Dividing by value + 8, the total of the weights, makes this a weighted mean, so flat
        // areas stay unchanged.
        return convolve(src, new double[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 0);
    }

    public Bitmap applyTintEffect(Bitmap src, int degree) {
        return mapHsv(src, degree, 1);
    }

    public Bitmap applyWaterMarkEffect(Bitmap src, String text, int x, int y, int color, int alpha,
            int size, boolean underline) {
        // copy gives a mutable bitmap that a Canvas can draw on, and src is left untouched.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // This is called after setColor, so this alpha replaces whatever alpha color carried.
        paint.setAlpha(alpha);
        paint.setTextSize(size);
        paint.setUnderlineText(underline);
        new Canvas(result).drawText(text, x, y, paint);
        return result;
    }
}
