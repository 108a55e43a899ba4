/*
 * Drives HomeActivity through its lifecycle, draws the window's whole decor view into a bitmap of
 * the view's laid-out size, saves it as a lossless PNG and prints where the file went.
 */
package jad.underwater.photo.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: launches HomeActivity and saves what the screen
 * shows to target/screen.png. Run on its own: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // visible() attaches the window so that layout gives the decor view a real size; without
        // it the width and height stay zero, and createBitmap throws on zero.
        View screen = Robolectric.buildActivity(HomeActivity.class).setup().visible().get()
                .getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
