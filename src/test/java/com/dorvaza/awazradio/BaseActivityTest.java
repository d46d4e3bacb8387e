/*
 * Starts the whole app on a fixed 360x640 dp screen with native graphics, checks that the start-up
 * settings call and the On Demand grid have taken effect, then prints the visible texts and saves
 * a PNG of the window under the screenshot.dir folder.
 */
package com.dorvaza.awazradio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.fragments.FragmentOnDemandCat;
import com.dorvaza.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

public class BaseActivityTest extends AppTestBase {

    /** Also the README's start command: prints the texts shown and writes the window as a PNG. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startLoadsSettingsAndShowsOnDemandCategories() throws Exception {
        // startApp has already run app_details, so the ad settings are in Constants.
        BaseActivity activity = startApp();
        assertTrue(Constants.isNativeAd);
        assertEquals(4, Constants.nativeAdShow);

        // The category fragment is found by a tag equal to the on_demand string.
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.on_demand));
        assertTrue(shown instanceof FragmentOnDemandCat && shown.isVisible());
        assertEquals("On Demand", activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.recyclerView_on);
        // Waits for a first row whose image Picasso has set, so the picture isn't taken with blank
        // cards.
        waitUntil(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.imageView_row)).getDrawable() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // past Picasso's fade-in

        View window = activity.getWindow().getDecorView();
        List<String> texts = texts(window);
        System.out.println("Shown: " + texts);
        assertTrue(texts.containsAll(List.of("Jazz", "Ghazal", "3 items")));

        // The bitmap has the window's laid-out size; erasing it to white gives a background
        // wherever the window draws none.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        window.draw(new Canvas(bitmap));
        // screenshot.dir must be set by the build: without it the file has no parent folder and
        // the next check cannot pass.
        File png = new File(System.getProperty("screenshot.dir"), "start.png");
        assertTrue(png.getParentFile().isDirectory() || png.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Window picture: " + png);
    }
}
