package com.bririnia.gunsweaponsmod_mcpe_addon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the app as Android would, under Robolectric, against the mods API stand-in;
 * prints the rows on the screen and writes the window to target/screen.png. Run by name only
 * (see the README); the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppHost {

    @Test
    public void start() throws IOException {
        MainActivity activity = startFrontPage();
        RecyclerView list = list(activity);
        // Gives the thumbnails time to arrive before the window is drawn.
        settle(2000);
        // Only rows laid out on screen are children, so this prints what is visible, not every
        // loaded row.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.modTv)).getText());
        }
        View window = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the window must have been laid out
        // first.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
