/*
 * Drives the first-run card data download through MainActivity under Robolectric, with the StandIn
 * rule serving files and recording request paths. Each test starts the activity in start(), starts
 * a download by picking a language or pressing a button, then waits on StandIn.awaitDownloadEnd
 * for the final status text. After that it checks the database through query, the preferences, the
 * copied image files and the server's request log. Flags on standIn.server (down, failOnce) must
 * be set before the download starts, because they shape what the server answers.
 */
package com.evtevel.lorwiki;

import static com.evtevel.lorwiki.StandIn.downloadView;
import static com.evtevel.lorwiki.StandIn.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.evtevel.lorwiki.view.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card data download, run through the screens against the stand-in data server. */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadTest {

    /**
     * A fresh rule per test, so each test gets its own server state and its own request log.
     */
    @Rule
    public StandIn standIn = new StandIn();

    MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idling the main looper runs whatever the click posted, so the views can be checked straight
     * after this returns.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the download has stopped: the cancel button is gone, and the retry button is
     * visible only when the test expects one.
     */
    void assertEnded(String status, boolean retry) {
        assertEquals(status, StandIn.awaitDownloadEnd(activity));
        assertEquals(View.GONE, downloadView(activity, R.id.cancel).getVisibility());
        assertEquals(retry, downloadView(activity, R.id.retry).getVisibility() == View.VISIBLE);
    }

    @Test
    public void freshInstallDownloadsEnglish() throws Exception {
        StandIn.download(activity, StandIn.ENGLISH);
        assertEnded(activity.getString(R.string.download_success_message), false);
        assertEquals(Arrays.asList("Burst", "Challenger", "Elusive", "Fast", "Slow", "Strike", "Tough"),
                query("select nameref from keyword order by nameref"));
        assertEquals(Arrays.asList("Demacia", "Freljord"), query("select nameref from region order by nameref"));
        List<String> codes = query("select cardcode from card");
        assertEquals(16, codes.size());
        assertEquals("Vanguard Recruit", query("select name from card where cardcode = ?", "01DE001").get(0));
        for (String code : codes) {
            File image = new File(activity.getFilesDir(), "cards/" + code + ".webp");
            // Files.mismatch returns -1 only when both files have the same length and bytes, so
            // each stored image must equal the served one exactly.
            assertEquals(-1, Files.mismatch(image.toPath(), new File(StandIn.DATA, "cards/" + code + ".webp").toPath()));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("en_us", prefs.getString("language", null));
        // The default of true means this only passes if the download wrote false to the
        // preference.
        assertEquals(false, prefs.getBoolean("is_db_empty", true));

        // Closing the finished download must remove its views and clear the activity's field that
        // holds the download fragment.
        click(R.id.close);
        assertNull(downloadView(activity, R.id.text));
        assertNull(activity.downloadFragment);
    }

    @Test
    public void changeLanguageToGermanReplacesNames() {
        StandIn.download(activity, StandIn.ENGLISH);
        click(R.id.close);
        click(R.id.button_settings);
        Button language = activity.findViewById(R.id.change_language_button);
        assertEquals("English", language.getText().toString());

        click(R.id.change_language_button);
        StandIn.download(activity, StandIn.GERMAN);
        assertEquals(Arrays.asList("Vorhut-Rekrut"), query("select name from card where cardcode = ?", "01DE001"));
        // The count stays at 16, so the German download replaces the English rows instead of
        // adding new ones.
        assertEquals(Arrays.asList("16"), query("select count(*) from card"));
        assertEquals(Arrays.asList("0"), query("select count(*) from card where name = ?", "Vanguard Recruit"));
        assertEquals("Deutsch", language.getText().toString());
    }

    @Test
    public void updateDatabaseDownloadsCurrentLanguageAgain() {
        StandIn.download(activity, StandIn.ENGLISH);
        click(R.id.close);
        click(R.id.button_settings);
        // Clearing the log leaves only the requests made by the update, so index 0 is its first
        // request.
        standIn.server.requests.clear();

        click(R.id.update_database_button);
        assertEnded(activity.getString(R.string.download_success_message), false);
        List<String> requests = standIn.server.requests;
        assertEquals("/latest/core/en_us/data/globals-en_us.json", requests.get(0));
        assertTrue(requests.contains("/production/images/set2/en_us/img/card/game/02FR007.webp"));
    }

    @Test
    public void cancelShowsRetryWhichCompletes() {
        // With the server down the download can't finish before the cancel click reaches it.
        standIn.server.down = true;
        StandIn.pickLanguage(StandIn.ENGLISH);
        click(R.id.cancel);
        // Only the start of the status is checked, because the canceled message may carry more
        // text after it.
        assertTrue(StandIn.awaitDownloadEnd(activity).startsWith("Download canceled."));
        assertEquals(View.VISIBLE, downloadView(activity, R.id.retry).getVisibility());

        standIn.server.down = false;
        click(R.id.retry);
        assertEnded(activity.getString(R.string.download_success_message), false);
        StandIn.awaitInserts();
        assertEquals(Arrays.asList("16"), query("select count(*) from card"));
    }

    @Test
    public void aSetThatFailsOnceIsFetchedAgainWithoutRepeatingCards() {
        standIn.server.failOnce.add("/latest/set2/en_us/data/set2-en_us.json");
        StandIn.download(activity, StandIn.ENGLISH);
        // Two requests per card image: one for its length, one for its data.
        assertEquals(32, standIn.server.requests.stream().filter(path -> path.startsWith("/production/")).count());
    }

    @Test
    public void serverDownRetriesElevenTimesThenOffersRetry() {
        standIn.server.down = true;
        StandIn.pickLanguage(StandIn.ENGLISH);
        assertEnded(activity.getString(R.string.download_connection_message), true);
        // The server counts a request even while it is down, so all 11 attempts appear in the log.
        assertEquals(11, standIn.server.requests.size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_db_empty", true));
    }

    @Test
    public void malformedSetFileEndsWithErrorAndNoRetries() {
        StandIn.pickLanguage(StandIn.FRENCH);
        assertEnded(activity.getString(R.string.download_error_message), true);
        // Exactly two requests shows that a malformed set file is not fetched again, and that the
        // download stops before any later set.
        assertEquals(Arrays.asList("/latest/core/fr_fr/data/globals-fr_fr.json",
                "/latest/set1/fr_fr/data/set1-fr_fr.json"), standIn.server.requests);
        // No cards remain, so nothing from a failed download is kept in the card table.
        assertEquals(Arrays.asList("0"), query("select count(*) from card"));
    }
}
