/*
 * Reads the static CommonResources.finalBitmap once in onCreate and shows it in finalImage, so it
 * must be set before this screen starts.
 */
package jad.underwater.photo.frame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture that the editor has just saved.
 */
public class FinalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ((ImageView) findViewById(R.id.finalImage)).setImageBitmap(CommonResources.finalBitmap);
    }
}
