/*
 * Drives EditorActivity under Robolectric through its user paths: opening on a frame or a
 * handed-over camera bitmap, picking, cropping and masking a photo, camera capture, effects,
 * opacity, touch gestures, saving and the back button. Started activities are not launched but
 * queued in the activity's shadow, so tests pop them in order and feed results back with
 * receiveResult. Static fields shared with other screens are reset after each test.
 */
package jad.underwater.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @After
    public void clearStatics() {
        // Statics live for the whole test JVM, so without this reset a bitmap or flageffect value
        // left by one test would change how the next editor opens.
        CameraPreviewActivity.cameraBitmap = null;
        EditorActivity.flageffect = false;
    }

    private static EditorActivity open(int gridPos) {
        // setup() runs create, start and resume and makes the activity visible.
        Intent intent = new Intent().putExtra("GridPos", gridPos);
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    private static Bitmap shown(Activity activity, int id) {
        // Works only while the view holds a BitmapDrawable; any other drawable makes the cast
        // fail.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void writePhoto(String path, int width, int height) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Solid red, written as lossless PNG so that decoded pixels equal Color.RED exactly.
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps a button, and returns the intent it started for a result. */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each call takes the oldest queued request, so every tap must be consumed in the order it
        // happened.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnTheFramePickedByGridPosUnlessACameraBitmapIsHandedOver() {
        // open(0) is used only for its Resources; GridPos 5, which the home grid's fourth cell
        // sends, must show a4.
        Bitmap a4 = BitmapFactory.decodeResource(open(0).getResources(), R.drawable.a4);
        assertEquals(a4.getPixel(0, 0), shown(open(5), R.id.image).getPixel(0, 0));

        CameraPreviewActivity.cameraBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // assertSame: a handed-over camera bitmap is shown as the very same object, and it
        // overrides GridPos.
        assertSame(CameraPreviewActivity.cameraBitmap, shown(open(5), R.id.image));
    }

    @Test
    public void galleryPhotoIsCroppedSquareAndMasked() throws IOException {
        EditorActivity editor = open(2);
        for (int id : new int[] { R.id.effects, R.id.opacity, R.id.done }) {
            // Reset each round, so a toast left by the previous button can't satisfy the check.
            ShadowToast.reset();
            editor.findViewById(id).performClick();
            assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        }

        Intent pick = tap(editor, R.id.gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Placed in the cache dir so the result Uri points at a readable file.
        File picked = new File(editor.getCacheDir(), "picked.png");
        writePhoto(picked.getPath(), 400, 300);
        ShadowActivity shadow = shadowOf(editor);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The editor answers the pick by starting CropImage; the test runs that cropper for real
        // and feeds its result code and intent back.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImage.class, crop).setup().get());
        shadow.receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());

        Bitmap masked = shown(editor, R.id.imageSecond);
        // A 400x300 photo comes back 300x300, so the crop is a square of the shorter side.
        assertEquals(300, masked.getWidth());
        assertEquals(300, masked.getHeight());
        // The mask leaves the corner transparent and the centre fully opaque.
        assertEquals(0, Color.alpha(masked.getPixel(0, 0)));
        assertEquals(255, Color.alpha(masked.getPixel(150, 150)));
    }

    /**
     * Android hands a file:// camera output to the device's media provider to scan, and puts the
     * Uri it gives back in place. This one gives back the file's own Uri.
     */
    public static class MediaScanner extends SearchRecentSuggestionsProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }
    }

    @Test
    public void cameraPhotoIsMaskedAndShown() throws IOException {
        // Registered before the editor opens, so any media-provider call during capture reaches
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        EditorActivity editor = open(2);
        // A camera that answers OK without writing the photo leaves the editor as it was.
        Intent capture = tap(editor, R.id.camera);
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        assertNull(((ImageView) editor.findViewById(R.id.imageSecond)).getDrawable());
        // Drops any request the empty attempt may have queued, so the next tap reads the second
        // capture.
        shadowOf(editor).getNextStartedActivityForResult();

        capture = tap(editor, R.id.camera);
        // The capture intent names where the photo must go; writing a file there plays the
        // camera's part.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(output.getPath(), 400, 300);
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);

        Bitmap masked = shown(editor, R.id.imageSecond);
        // Unlike the gallery path, the width stays 400; the centred 300 square spans x 50..349, so
        // x 10 is masked and x 200 keeps its red.
        assertEquals(400, masked.getWidth());
        assertEquals(0, Color.alpha(masked.getPixel(10, 150)));
        assertEquals(Color.RED, masked.getPixel(200, 150));
        // After masking, the editor still starts CropImage.
        assertEquals(CropImage.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void effectsStripTogglesAndAnEffectShowsItsPreview() {
        // Runs AsyncTask work at once on the calling thread, so the effect has finished by the
        // time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditorActivity editor = open(2);
        // Only the tap is needed: once gallery has been tapped, effects no longer answers with the
        // select-image toast.
        tap(editor, R.id.gallery);
        View strip = editor.findViewById(R.id.horizontalScrollView);
        editor.findViewById(R.id.effects).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        editor.findViewById(R.id.effects).performClick();
        assertEquals(View.GONE, strip.getVisibility());

        editor.findViewById(R.id.effect_invert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View preview = editor.findViewById(R.id.imgAfterSave);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Frame a1 is rgb(0, 119, 190); inverted it is rgb(255, 136, 65).
        Bitmap inverted = ((BitmapDrawable) preview.getBackground()).getBitmap();
        assertEquals(Color.rgb(255, 136, 65), inverted.getPixel(inverted.getWidth() / 2, inverted.getHeight() / 2));
    }

    @Test
    public void opacityPanelTogglesAndTheSeekBarSetsThePhotoAlpha() {
        EditorActivity editor = open(2);
        tap(editor, R.id.gallery);
        View panel = editor.findViewById(R.id.relSeekBar);
        editor.findViewById(R.id.opacity).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((SeekBar) editor.findViewById(R.id.seekBaropacity)).setProgress(100);
        // Progress 100 is expected to become image alpha 100, with no rescaling.
        assertEquals(100, ((ImageView) editor.findViewById(R.id.imageSecond)).getImageAlpha());
        editor.findViewById(R.id.opacity).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    private static MotionEvent touch(int action, float... xy) {
        // One pointer per x, y pair, with ids 0, 1 and so on in order; times, meta state and flags
        // are all 0, and the precisions are 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerDragsThePhotoAndTwoFingersZoomAndTurnIt() {
        ImageView photo = (ImageView) open(2).findViewById(R.id.imageSecond);
        photo.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 60));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 60));
        float[] moved = new float[9];
        photo.getImageMatrix().getValues(moved);
        assertEquals(30, moved[Matrix.MTRANS_X], 0.01);
        // Dragging from (10, 10) to (40, 60) leaves a translation of (30, 50).
        assertEquals(50, moved[Matrix.MTRANS_Y], 0.01);

        // Two fingers 20 apart on a horizontal line move to 40 apart on a vertical one.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // A new down snapshots the dragged matrix, so the zoom builds on the (30, 50) translation.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 60));
        photo.dispatchTouchEvent(touch(pointerDown, 40, 60, 60, 60));
        // The span goes from 20 to 40, which gives scale 2. The angle goes from 180 to -90, a turn
        // of -270 that equals +90. mid stays (50, 60), as taken at pointer down.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 40, 50, 80));
        float[] corner = { 0, 0 };
        photo.getImageMatrix().mapPoints(corner);
        // Doubled and turned 90 degrees about (50, 60), the photo's corner (30, 50) lands at (70, 20).
        assertEquals(70, corner[0], 0.01);
        assertEquals(20, corner[1], 0.01);
    }

    @Test
    public void doneSavesThePictureAndFinalScreenShowsIt() {
        EditorActivity editor = open(2);
        tap(editor, R.id.gallery);
        editor.findViewById(R.id.done).performClick();
        confirmDialog();

        File saved = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.folder_name)
                + File.separator + editor.getString(R.string.save_folder_name));
        assertEquals(1, saved.listFiles().length);
        Bitmap picture = BitmapFactory.decodeFile(saved.listFiles()[0].getPath());
        // The width is expected to equal relBack's laid-out width, so the saved picture is that
        // whole container, not the photo alone.
        assertEquals(editor.findViewById(R.id.relBack).getWidth(), picture.getWidth());

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        FinalActivity finalScreen = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
        // The final screen shows the very bitmap object that the editor left in
        // CommonResources.finalBitmap.
        assertSame(CommonResources.finalBitmap, shown(finalScreen, R.id.finalImage));
    }

    @Test
    public void backClosesWithoutAPhotoAndSavesToHomeWithOne() {
        EditorActivity empty = open(2);
        // With no photo, back finishes at once, without any dialog to confirm.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        CameraPreviewActivity.cameraBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        EditorActivity editor = open(2);
        // With a camera bitmap and a gallery tap, back asks for confirmation; confirming goes home
        // and clears the handed-over bitmap.
        tap(editor, R.id.gallery);
        editor.onBackPressed();
        confirmDialog();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertNull(CameraPreviewActivity.cameraBitmap);
    }

    @Test
    public void applyMaskKeepsOnlyTheCentredSquareOfEitherOrientation() {
        EditorActivity editor = open(2);
        Bitmap wide = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // An 800x600 photo keeps the centred 600 square, x 100..699, so x 99 and x 700 fall just
        // outside it.
        Bitmap cut = editor.applyMask(wide, R.drawable.mask1);
        assertEquals(0, Color.alpha(cut.getPixel(99, 300)));
        assertEquals(Color.RED, cut.getPixel(400, 300));
        assertEquals(0, Color.alpha(cut.getPixel(700, 300)));

        Bitmap tall = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        // The same holds on the y axis for a 600x800 photo.
        cut = editor.applyMask(tall, R.drawable.mask1);
        assertEquals(0, Color.alpha(cut.getPixel(300, 99)));
        assertEquals(Color.RED, cut.getPixel(300, 400));
        assertEquals(0, Color.alpha(cut.getPixel(300, 700)));
    }
}
