/*
 * Runs the editor screen that puts a user photo over a chosen frame image, lets the user adjust
 * it, and saves the result as a JPEG. A gallery pick or camera shot is written to one shared temp
 * file and sent to a crop screen. The crop result is read back from that file, cut to a shape by
 * applyMask, and shown in the overlay view. Effect buttons snapshot the layout and filter it on a
 * worker thread into a preview view, and flageffect later decides whether saving captures that
 * preview or the whole layout. The flag field stays 0 until gallery or camera is tapped, and the
 * effects, opacity, done and back-press save paths check it first; saves end at the final screen
 * or the home screen.
 */
package jad.underwater.photo.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class EditorActivity extends Activity {

    /**
     * Request codes tell onActivityResult which result arrived; the gallery and camera results
     * both lead on into the crop request.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;

    public static final String TAG = "MainActivity";
    public static final String TEMP_PHOTO_FILE_NAME = "SamplePhoto.jpg";
    /**
     * One temp file shared by the camera output, the gallery copy and the crop input and output,
     * so each new pick overwrites the last. It is assigned at the end of onCreate, before any
     * button can launch a picker.
     */
    private File mFileTemp;

    private ImageView mImageView;
    ImageView setAs;
    ImageView share;
    RelativeLayout btnBottom;
    int back;
    RelativeLayout ImageLayout;
    HorizontalScrollView horizontalScrollView;
    RelativeLayout relMain;
    /**
     * Set to 1 when gallery or camera is tapped, even if the picker is then cancelled; effects,
     * opacity, done and back-press saving all check it.
     */
    int flag=0;
    int checkImg=0;
    ImageFilters imgFilter;
    /**
     * Snapshot of ImageLayout taken by buttonClicked and read by Effects on its worker thread.
     */
    Bitmap src;

    ImageView imageSecond;
    ImageView imgAfterSave;
    RelativeLayout relSeekBar;
    /**
     * True once an effect preview is shown, which makes the save methods capture imgAfterSave
     * instead of ImageLayout. Opening the opacity panel or picking a gallery image clears it.
     * Being static, its value outlives a single instance of this screen.
     */
    public static Boolean flageffect=false;
    SeekBar seekBaropacity;
    /**
     * Holds the drawing-cache bitmap captured by the most recent save.
     */
    static Bitmap bm;
    int GridPos;
    int color;
    Bitmap mask;
    /**
     * Set to the current instance in onCreate, so other code can reach this screen.
     */
    public static Activity editor_activity;
    public EditorActivity context;
    Animation push_animation;
    File destination ;
    boolean isPresent ;
    String fileName;
    int imgHeight;
    int imgWidth;

    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstial_adRequest;

    FrameLayout fl_lastimage;
    RelativeLayout relHeart;

    /**
     * Applies the filter picked by the tapped view's id to src without blocking the UI thread.
     * onPreExecute and onPostExecute run on the UI thread, so they can show and dismiss the dialog
     * and update views.
     */
    @SuppressLint("NewApi")
    private class Effects extends AsyncTask<Void, Void, Void> {

        View view;
        Bitmap bits;


        public Effects(View v) {

            this.view = v;
        }


        @Override
        protected Void doInBackground(Void... params) {
            // An id that matches no branch leaves bits null.
            if (view.getId() == R.id.effect_black) {
                bits = imgFilter.applyBlackFilter(src);
            } else if (view.getId() == R.id.effect_boost_3) {
                bits = imgFilter.applyBoostEffect(src, 3, 67f);
            } else if (view.getId() == R.id.effect_brightness) {
                bits = imgFilter.applyBrightnessEffect(src, 80);
            } else if (view.getId() == R.id.effect_contrast) {
                bits = imgFilter.applyContrastEffect(src, 70.0);
            } else if (view.getId() == R.id.effect_emboss) {
                bits = imgFilter.applyEmbossEffect(src);
            } else if (view.getId() == R.id.effect_flea) {
                bits = imgFilter.applyFleaEffect(src);
            } else if (view.getId() == R.id.effect_gamma) {
                bits = imgFilter.applyGammaEffect(src, 1.8, 1.8, 1.8);
            } else if (view.getId() == R.id.effect_invert) {
                bits = imgFilter.applyInvertEffect(src);
            } else if (view.getId() == R.id.effect_mean_remove) {
                bits = imgFilter.applyMeanRemovalEffect(src);
            } else if (view.getId() == R.id.effect_saturation) {
                bits = imgFilter.applySaturationFilter(src,1);
            } else if (view.getId() == R.id.effect_sepia) {
                bits = imgFilter.applySepiaToningEffect(src, 10, 1.5, .6, .12);
            } else if (view.getId() == R.id.effect_smooth) {
                bits = imgFilter.applySmoothEffect(src, 100.0);
            } else if (view.getId() == R.id.effect_tint) {
                bits = imgFilter.applyTintEffect(src, 100);
            } else if (view.getId() == R.id.effect_watermark) {
                bits = imgFilter.applyWaterMarkEffect(src, "sample.example", 200, 200, Color.GREEN, 80, 24, false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Shows the filtered bitmap and sets flageffect, so a later save captures this preview
            // rather than the layout.
            imgAfterSave.setVisibility(View.VISIBLE);
            imgAfterSave.setBackground(new BitmapDrawable(bits));
            flageffect=true;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditorActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);

            pDialog.show();

        }
    }

    /**
     * Created in onPreExecute and dismissed in onPostExecute.
     */
    public ProgressDialog pDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        editor_activity = this;

        LoadAd();

        push_animation = AnimationUtils.loadAnimation(EditorActivity.this,
                R.anim.button_push);

        // Cleared so a bitmap from an earlier save is not seen until this screen saves again.
        CommonResources.finalBitmap = null;

        // Uses a folder on external storage when it is mounted; otherwise it uses an app-private
        // directory.
        isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isPresent){
            destination = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.folder_name));
            if (!destination.exists()) {
                destination.mkdirs();
            }
        }else {
            destination = getDir(getString(R.string.folder_name), Context.MODE_PRIVATE);
        }



        mImageView = (ImageView) findViewById(R.id.image);
        imageSecond = (ImageView) findViewById(R.id.imageSecond);

        imageSecond.setOnTouchListener(new TouchWithRotate());
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        ImageLayout = (RelativeLayout) findViewById(R.id.relBack);
        relSeekBar = (RelativeLayout) findViewById(R.id.relSeekBar);
        seekBaropacity = (SeekBar) findViewById(R.id.seekBaropacity);

        // Starts at 255, which is fully opaque for ImageView.setAlpha(int), whose range is 0 to
        // 255.
        seekBaropacity.setProgress(255);

        imgFilter = new ImageFilters();

        imgAfterSave = (ImageView) findViewById(R.id.imgAfterSave);

        // A missing extra gives 0, which keeps the image from the layout. Values 2 to 11 pick a
        // frame in setBackgroundImages.
        GridPos = getIntent().getIntExtra("GridPos", 0);


        setBackgroundImages();
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Set before the picker opens, so the other buttons unlock even if the pick is
                // cancelled.
                flag=1;
                relSeekBar.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);
                openGallery();
            }
        });

        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                flag=1;
                relSeekBar.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);
                takePicture();
            }
        });

        findViewById(R.id.effects).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                // Toggles the effect strip and hides the opacity panel, so only one panel shows at
                // a time.
                if(flag==1) {
                    relSeekBar.setVisibility(View.GONE);
                    // Raised so the strip draws above the photo overlay.
                    horizontalScrollView.bringToFront();

                    if (horizontalScrollView.getVisibility() == View.GONE) {
                        horizontalScrollView.setVisibility(View.VISIBLE);
                    } else {
                        horizontalScrollView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_LONG).show();
                }

            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                relSeekBar.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);

                // Asks before saving; OK goes to saveViewtoImage, which leads to the ad or the
                // final screen.
                if(flag==1)
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditorActivity.this);

                    // set title
                    alertDialogBuilder.setTitle("Save");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Would you like to Save Image?")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    saveViewtoImage();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_LONG).show();
                }



            }
        });

        findViewById(R.id.opacity).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                if(flag==1) {
                    relSeekBar.bringToFront();
                    // Opening the opacity panel drops any effect preview, so the next save
                    // captures the layout with the overlay at its current alpha.
                    flageffect =false;
                    imgAfterSave.setVisibility(View.GONE);

                    if (relSeekBar.getVisibility() == View.GONE) {
                        relSeekBar.setVisibility(View.VISIBLE);
                        horizontalScrollView.setVisibility(View.GONE);
                    } else {
                        relSeekBar.setVisibility(View.GONE);
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_LONG).show();
                }



            }
        });

        seekBaropacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {



                // The progress is used directly as alpha, so progress 128 makes the overlay about
                // half transparent.
                int mAlpha = seekBaropacity.getProgress();
                imageSecond.setAlpha(mAlpha);


            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // This runs after setBackgroundImages, so a bitmap handed over from an earlier screen
        // replaces the chosen frame. The camera bitmap wins over the gallery one.
        if (CameraPreviewActivity.cameraBitmap != null) {
            mImageView.setImageBitmap(CameraPreviewActivity.cameraBitmap);
        } else if (SelectFrameActivity.galleryBitmap != null) {
            mImageView.setImageBitmap(SelectFrameActivity.galleryBitmap);
        }

        // Fixed file name: external storage root when mounted, else the internal files directory.
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }


    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The camera app writes the full photo into mFileTemp through EXTRA_OUTPUT. If no
            // camera app exists, the error is only logged and nothing else changes.
            Uri mImageCaptureUri = Uri.fromFile(mFileTemp);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    /**
     * The picked image comes back as a content Uri in the result data under REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Opens the crop screen on the temp file path with a 1:1 aspect; onActivityResult later reads
     * the crop from mFileTemp.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
        intent.putExtra(CropImage.SCALE, false);
        intent.putExtra(CropImage.ASPECT_X, 1);
        intent.putExtra(CropImage.ASPECT_Y, 1);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results return early and leave the current overlay as it is.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_GALLERY:

                try {
                    // A new gallery image drops any earlier effect preview.
                    imgAfterSave.setVisibility(View.GONE);
                    flageffect=false;
                    // Copies the picked image into the temp file so the crop screen can work from
                    // a file path. The resources close both streams even on failure; any exception
                    // is logged and the crop step is skipped.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                        copyStream(inputStream, fileOutputStream);
                    }

                    startCropImage();

                } catch (Exception e) {

                    Log.e(TAG, "Error while creating temp file", e);
                }

                break;
            case REQUEST_CODE_TAKE_PICTURE:

                // The crop screen is launched, while the uncropped photo is masked and shown at
                // once. The crop result replaces it later through REQUEST_CODE_CROP_IMAGE. A camera
                // that wrote no photo leaves the overlay as it was.
                startCropImage();

                Bitmap bm = BitmapFactory.decodeFile(mFileTemp.getPath());
                if (bm == null) {
                    break;
                }
                Bitmap bit1 = applyMask(bm, R.drawable.mask1);
                imageSecond.setImageBitmap(bit1);
                imageSecond.bringToFront();

                break;
            case REQUEST_CODE_CROP_IMAGE:

                // The crop result is read back from the temp file, not from a returned bitmap
                String path = data.getStringExtra(CropImage.IMAGE_PATH);
                if (path == null) {

                    return;
                }
                Bitmap bm1 = BitmapFactory.decodeFile(mFileTemp.getPath());
                Bitmap bit = applyMask(bm1, R.drawable.mask1);
                imageSecond.setImageBitmap(bit);
                imageSecond.bringToFront();

                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns an ARGB bitmap the size of image that keeps image pixels only where the mask is
     * opaque. The mask is scaled to a square as wide as the image's shorter side and centred, then
     * drawn plainly. The image is drawn over it with SRC_IN, which keeps image colour only where
     * the destination already has alpha. For example, an 800x600 image gets a 600x600 mask at
     * x=100, y=0, so 100-pixel strips on the left and right stay transparent.
     */
    public final Bitmap applyMask(Bitmap image, int maskResId) {
        Context mContext = getApplicationContext();

        Bitmap mask;
        Bitmap result;
        Canvas canvas;
        Paint paint;
        int width = image.getWidth();
        int height = image.getHeight();
        // Both branches are the same except that res is the shorter side, width here and height in
        // the other branch.
        if (width <= height) {
            int res = width;
            Resources resources = mContext.getResources();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888; // optional
            mask = BitmapFactory.decodeResource(resources, maskResId, o);//drawable to bitmap
            mask = Bitmap.createScaledBitmap(mask, res, res, true);
            result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setDither(true);
            // Integer division centres the mask; an odd size difference rounds the offset down.
            canvas.drawBitmap(mask, image.getWidth() / 2 - mask.getWidth() / 2, image.getHeight() / 2 - mask.getHeight() / 2, null);
            canvas.drawBitmap(image, 0, 0, paint);
        } else {
            int res = height;
            Resources resources = mContext.getResources();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888; // optional
            mask = BitmapFactory.decodeResource(resources, maskResId, o);//drawable to bitmap
            mask = Bitmap.createScaledBitmap(mask, res, res, true);
            result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setDither(true);
            canvas.drawBitmap(mask, image.getWidth() / 2 - mask.getWidth() / 2, image.getHeight() / 2 - mask.getHeight() / 2, null);
            canvas.drawBitmap(image, 0, 0, paint);
        }
        return result;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; empty input writes nothing. It closes
     * neither stream, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Maps GridPos 2 to 11 onto frames a1 to a10, one below the position: 5 gives a4. Any other
     * value leaves the image set in the layout.
     */
    public void setBackgroundImages() {



        if (GridPos == 2) {
            mImageView.setImageResource(R.drawable.a1);
        }

        if (GridPos == 3) {
            mImageView.setImageResource(R.drawable.a2);
        }

        if (GridPos == 4) {
            mImageView.setImageResource(R.drawable.a3);
        }

        if (GridPos == 5) {
            mImageView.setImageResource(R.drawable.a4);
        }

        if (GridPos == 6) {
            mImageView.setImageResource(R.drawable.a5);
        }

        if (GridPos == 7) {
            mImageView.setImageResource(R.drawable.a6);
        }

        if (GridPos == 8) {
            mImageView.setImageResource(R.drawable.a7);
        }

        if (GridPos == 9) {
            mImageView.setImageResource(R.drawable.a8);
        }

        if (GridPos == 10) {
            mImageView.setImageResource(R.drawable.a9);
        }

        if (GridPos == 11) {
            mImageView.setImageResource(R.drawable.a10);
        }
    }

    /**
     * Captures the effect preview or the whole layout and keeps the copy in
     * CommonResources.finalBitmap. It then writes a JPEG at quality 50 under a random UUID name
     * and moves on through ShowClickAd. Any exception, including the IllegalStateException from
     * SaveImage, shows as a toast and the user stays on this screen.
     */
    protected void saveViewtoImage() {
        try {

            if (flageffect) {
                imgAfterSave.buildDrawingCache();
                bm = imgAfterSave.getDrawingCache();
                imgAfterSave.setDrawingCacheEnabled(false);
            } else {
                ImageLayout.buildDrawingCache();
                bm = ImageLayout.getDrawingCache();
                ImageLayout.setDrawingCacheEnabled(false);
            }

            // Scales to the bitmap's own width and height, so the size stays the same; this result
            // is what is saved and shared.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
            CommonResources.finalBitmap = scaledBitmap;

            // A random UUID gives each save its own file name.
            fileName = UUID.randomUUID().toString();
            SaveImage(fileName, 50, scaledBitmap);
            ShowClickAd();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error=" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Snapshots what the layout currently shows, overlay and alpha included, into src, then runs
     * the filter chosen by v's id.
     */
    public void buttonClicked(final View v) {

        ImageLayout.buildDrawingCache();
        src = ImageLayout.getDrawingCache();

        Effects mEffect = new Effects(v);

        mEffect.execute();

    }


    /**
     * Inserts the bitmap into the media store under the title "Title" and parses the returned
     * string as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Writes into folder_name/save_folder_name on external storage and creates the folders if
     * needed. An IO error is thrown on, so the caller shows it and stays on this screen.
     */
    private void SaveImage(String fileName, int quality, Bitmap bitmap) {

        try {
            File save_destination = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.folder_name) + File.separator + getString(R.string.save_folder_name));
            if (!save_destination.exists()) {
                save_destination.mkdirs();
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // After the write, the scan broadcast lets gallery apps pick up the new file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            File file = new File(save_destination + File.separator + fileName + ".jpg");
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);

            file.createNewFile();

            // The whole JPEG is compressed in memory and written in one call. The file opens in
            // append mode, but it has a new UUID name, so it starts empty.
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                out.write(bytes.toByteArray());
            }
            sendBroadcast(mediaScanIntent);

        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

    }

    /**
     * Requests the banner and the interstitial in onCreate. Closing the interstitial calls
     * FinalScreen, so a shown ad still ends on the final screen. Any setup exception is printed
     * and the ad fields may stay null, which ShowClickAd checks.
     */
    private void LoadAd() {
        try {
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            banner_adRequest = new AdRequest.Builder()
                    .build();
            admob_banner_view.loadAd(banner_adRequest);

            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
            interstial_adRequest = new AdRequest.Builder().build();
            admob_interstitial.loadAd(interstial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    FinalScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every path reaches FinalActivity: directly when there is no interstitial or it has not
     * loaded, or through onAdClosed after it is shown.
     */
    private void ShowClickAd(){
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            }else {
                FinalScreen();
            }
        }else {
            FinalScreen();
        }
    }

    /**
     * Starts FinalActivity without finishing this screen, so it stays on the back stack.
     */
    private void FinalScreen() {
        Intent gallerysave = new Intent(this, FinalActivity.class);
        startActivity(gallerysave);
    }

    @Override
    public void onBackPressed() {
        // Once an image has been chosen, back asks whether to save; otherwise it just closes the
        // screen.
        if (flag == 1) {
            onBack();
        } else {
            finish();
        }
    }

    private void onBack() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Save");

        // set dialog message
        alertDialogBuilder
                .setMessage("Would you like to Save Image?")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        saveViewtoImageAndGoHome();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Same capture and save as saveViewtoImage, but it skips the ad and goes to HomeActivity. It
     * then clears the camera bitmap, because onCreate shows that bitmap first on the next editor
     * screen.
     */
    protected void saveViewtoImageAndGoHome() {
        try {


            if (flageffect) {
                imgAfterSave.buildDrawingCache();
                bm = imgAfterSave.getDrawingCache();
                imgAfterSave.setDrawingCacheEnabled(false);
            } else {
                ImageLayout.buildDrawingCache();
                bm = ImageLayout.getDrawingCache();
                ImageLayout.setDrawingCacheEnabled(false);
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
            CommonResources.finalBitmap = scaledBitmap;

            fileName = UUID.randomUUID().toString();
            SaveImage(fileName, 50, scaledBitmap);

            Intent gallerysave = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(gallerysave);

            // Only reached if the save succeeded; an exception skips this clearing and shows a
            // toast instead.
            if (CameraPreviewActivity.cameraBitmap != null)
            {
                CameraPreviewActivity.cameraBitmap = null;
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error=" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

}
