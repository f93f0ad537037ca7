/*
 * A JUnit ExternalResource plus static helpers for the flow tests. before() starts a DataServer on
 * DATA, points the lorwiki.dataHost and lorwiki.imageHost system properties at its URL and resets
 * the database; after() resets again, stops the server and clears the properties. idle drains the
 * main looper, and waitUntil polls with real sleeps for work on background threads. download,
 * awaitInserts, query and storeCard build on these two. A test must let a download or insert
 * finish (download or awaitInserts) before querying or opening screens that read the stored data.
 */
package com.evtevel.lorwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import app.card.db.Card;
import app.card.db.DeckRepository;
import app.card.db.InsertDecksTask;
import app.standin.DataServer;

import com.evtevel.lorwiki.model.DB;
import com.evtevel.lorwiki.view.activity.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support: {@code @Rule public StandIn standIn = new StandIn();} runs the stand-in data
 * server (stubs/app/standin) for each test and points the app's data and image hosts at it.
 */
public class StandIn extends ExternalResource {
    /** Indexes in the language dialog (CardImages.languages); French has a malformed set file. */
    public static final int GERMAN = 0, ENGLISH = 1, FRENCH = 4;
    /** Stand-in data root; its card images are under cards/. */
    public static final File DATA = new File("stubs/app/standin/data");

    public DataServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system choose a free port; url() then reads back the port actually
        // bound.
        server = new DataServer(DATA, 0);
        System.setProperty("lorwiki.dataHost", server.url());
        System.setProperty("lorwiki.imageHost", server.url());
        // Resetting in before() as well means a test starts without a database even if an earlier
        // one left it open.
        closeDatabase();
    }

    @Override
    protected void after() {
        closeDatabase();
        server.stop();
        System.clearProperty("lorwiki.dataHost");
        System.clearProperty("lorwiki.imageHost");
    }

    /**
     * Each test is a new install: closes and forgets the database a test's app opened, and the
     * Application that AndroidX's view-model factory keeps from the first test that used it.
     */
    static void closeDatabase() {
        try {
            // Clearing sInstance makes AndroidX build its factory again for this test's
            // Application. A reflection failure becomes an AssertionError, failing the test at
            // once.
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (DB.instance != null) {
            // Queued insert tasks are awaited before closing, so none writes to a closed database.
            awaitInserts();
            DB.instance.close();
        }
        DB.instance = null;
        // With both fields null, the next getInstance opens a fresh database.
        DeckRepository.instance = null;
    }

    /** Runs the work posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls the condition while idling the main looper, every 20 ms; fails after timeoutMs. */
    public static void waitUntil(long timeoutMs, BooleanSupplier condition) {
        // waited counts only the sleeps, not time spent in the condition or in idle. With
        // timeoutMs 10000, the failure comes at waited 10020, after 501 sleeps.
        for (long waited = 0; !condition.getAsBoolean(); waited += 20) {
            if (waited > timeoutMs) fail("timed out after " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Callbacks the background work posts to the main thread run only when the looper is
            // idled. Without this, a condition that depends on them would never turn true.
            idle();
        }
        // This runs what the last poll's completion posted, before the caller goes on.
        idle();
    }

    /** Picks item `index` in the language dialog that is showing. */
    public static void pickLanguage(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog.getListView()).performItemClick(index);
        idle();
    }

    /** A view of the download screen (R.id.text, progressBar, cancel, retry, close), or null. */
    public static View downloadView(MainActivity activity, int id) {
        // The search stays inside downloader_frame_layout, so a view with the same id on another
        // screen is not matched.
        return activity.findViewById(R.id.downloader_frame_layout).findViewById(id);
    }

    /** Waits until the download screen offers Close (the task has ended); returns its status. */
    public static String awaitDownloadEnd(MainActivity activity) {
        // close may not exist until the download screen is inflated, so it is checked for null
        // before its visibility.
        waitUntil(30000, () -> downloadView(activity, R.id.close) != null
                && downloadView(activity, R.id.close).getVisibility() == View.VISIBLE);
        return ((TextView) downloadView(activity, R.id.text)).getText().toString();
    }

    /** Waits until the AsyncTasks queued so far on the serial executor (the inserts) have run. */
    public static void awaitInserts() {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submit order, so the latch drops only
        // after every task queued before it. Tasks queued later are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitUntil(10000, () -> done.getCount() == 0);
    }

    /**
     * Picks language `index` in the language dialog that is showing (a fresh install shows it),
     * waits until the download ends with the success message and its cards are in the database.
     */
    public static void download(MainActivity activity, int index) {
        pickLanguage(index);
        assertEquals(activity.getString(R.string.download_success_message), awaitDownloadEnd(activity));
        awaitInserts();
    }

    /** Runs a query on the app's database; returns the first column of every row. */
    public static List<String> query(String sql, Object... args) {
        List<String> column = new ArrayList<>();
        DeckRepository.getInstance(LorWiki.instance);
        // args bind to the ? placeholders, and try-with-resources closes the cursor even if
        // reading fails.
        try (Cursor cursor = DB.instance.getOpenHelper().getReadableDatabase().query(sql, args)) {
            while (cursor.moveToNext()) column.add(cursor.getString(0));
        }
        return column;
    }

    /**
     * Stores stand-in card `code` (en_us) with the given fields changed (key, value, ...) through
     * the app's card insert task and waits until it is stored.
     */
    public static void storeCard(String code, Object... changes) throws Exception {
        // The set file comes from the code's second character, for example "01DE001" → '1' →
        // en_us/set1-en_us.json.
        File set = new File(DATA, "en_us/set" + code.charAt(1) + "-en_us.json");
        JSONArray cards = new JSONArray(new String(Files.readAllBytes(set.toPath()), "UTF-8"));
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (!card.getString("cardCode").equals(code)) continue;
            // changes are read as key, value pairs from even indexes. An odd count throws
            // ArrayIndexOutOfBoundsException on the last key.
            for (int k = 0; k < changes.length; k += 2) card.put((String) changes[k], changes[k + 1]);
            // One insert is queued for each matching card; a code not in the file queues nothing
            // and raises no error.
            new InsertDecksTask(DeckRepository.getInstance(LorWiki.instance), new Card[] {new Card(card)}).execute();
        }
        awaitInserts();
    }
}
