/*
 * Builds MainActivity through Robolectric with native graphics, so the LorWiki application from
 * the manifest starts first and views get real sizes and pixels. The test checks the main-menu
 * buttons: their labels, and that they sit below the action bar. It checks that the debug button
 * is hidden and that the first-run language dialog follows CardImages.languages. It then writes a
 * screenshot. When the lorwiki.dataHost system property is set, it also runs the English download,
 * prints a summary and takes a second screenshot.
 */
package com.evtevel.lorwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cards.CardImages;

import com.evtevel.lorwiki.view.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does: the Application of the manifest, then the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void freshInstallShowsMainMenuAndLanguagePicker() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper work, so layout and the language dialog are in place before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getApplication() instanceof LorWiki);
        assertTrue(activity.getSupportActionBar().isShowing());

        int[] ids = {R.id.button_cards, R.id.button_keywords, R.id.button_matchup_simulator,
                R.id.button_decks, R.id.button_settings};
        String[] labels = {"Cards", "Keywords", "Matchup simulator", "Decks", "Settings"};
        int[] barLocation = new int[2];
        View bar = activity.findViewById(R.id.action_bar);
        bar.getLocationInWindow(barLocation);
        for (int i = 0; i < ids.length; i++) {
            View button = activity.findViewById(ids[i]);
            assertTrue(button.isShown());
            TextView text = button.findViewById(R.id.text);
            assertEquals(labels[i], text.getText().toString());
            int[] location = new int[2];
            button.getLocationInWindow(location);
            // Compares window coordinates: each button's top must be at or below the bar's bottom
            // edge, so the bar never covers a menu button.
            assertTrue(location[1] >= barLocation[1] + bar.getHeight());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.button_debug).getVisibility());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        // The list must hold 14 entries and follow CardImages.languages index for index.
        assertEquals(14, list.getAdapter().getCount());
        for (int i = 0; i < CardImages.languages.length; i++) {
            assertEquals(CardImages.languages[i].name, list.getAdapter().getItem(i));
        }

        screenshot(activity, "screen.png");

        // With -Dlorwiki.dataHost=... (the stand-in server, see README) English is downloaded too.
        if (System.getProperty("lorwiki.dataHost") != null) {
            StandIn.download(activity, StandIn.ENGLISH);
            System.out.println("Download: " + StandIn.query("select count(*) from card").get(0) + " cards, "
                    + ((TextView) StandIn.downloadView(activity, R.id.text)).getText());
            screenshot(activity, "download.png");
        }
    }

    static void screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Draws the decor view into an ARGB bitmap of its laid-out size. createBitmap throws on a
        // zero width or height, so this needs a laid-out activity.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Writes a PNG at quality 100 into the target directory, which must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
