/*
 * Runs the settings, debug and ad screens of MainActivity with the database marked non-empty.
 * start() sets that flag and builds the activity; open() clicks a main-menu button and returns the
 * fragment it shows, and MatchupSimulatorFlowTest reuses open. Tests share state through
 * LorWiki.instance, its static flags (adsEnabled, debugMode, forceDbUpdate) and the default
 * SharedPreferences. They read both the flag and the stored value back, to check that a switch or
 * purchase changed each of them. adRemoval and result build the arguments the paid-path test hands
 * to SettingsFragment's E0 and D0.
 */
package com.evtevel.lorwiki;

import static com.evtevel.lorwiki.StandIn.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.deck.ui.DebugFragment;
import app.deck.ui.SettingsFragment;

import c.a.a.a.g;
import c.a.a.a.h;
import c.a.a.a.j;

import com.evtevel.lorwiki.view.activity.MainActivity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings, debug and ads jobs, run through the screens as a returning user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFlowTest {
    /** Update database downloads from the stand-in, not from the real host. */
    @Rule public StandIn standIn = new StandIn();

    public static ActivityController<MainActivity> start() {
        // The flag is set before the activity is built, and idling runs whatever work setting it
        // posted.
        LorWiki.instance.setDbEmpty(false);
        idle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This idle runs the work posted during create and resume, before any caller looks at
        // views.
        idle();
        return controller;
    }

    public static <T> T open(MainActivity activity, int buttonId, Class<T> type) {
        // performClick fires even on a hidden view, so the shown check makes a test fail when the
        // menu hides the entry.
        assertTrue(activity.findViewById(buttonId).isShown());
        activity.findViewById(buttonId).performClick();
        idle();
        // cast throws ClassCastException when another fragment fills the frame, so a wrong screen
        // fails right here.
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.frag_frame_layout));
    }

    public static SharedPreferences prefs() {
        // Tests read the app's stored "ads", "debug_mode" and "force_db_update" keys from this
        // file after acting on the screens.
        return PreferenceManager.getDefaultSharedPreferences(LorWiki.instance);
    }

    @Test
    public void settingsScreen() {
        MainActivity activity = start().get();
        open(activity, R.id.button_settings, SettingsFragment.class);
        assertEquals("Settings", activity.getSupportActionBar().getTitle().toString());

        Button language = activity.findViewById(R.id.change_language_button);
        assertEquals("English", language.getText().toString());
        language.performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picker lists 14 languages; it is dismissed without picking one.
        assertEquals(14, picker.getListView().getAdapter().getCount());
        picker.dismiss();

        activity.findViewById(R.id.update_database_button).performClick();
        idle();
        // assertSame checks that the download fragment got the very LiveData value object, not an
        // equal copy.
        assertSame(LorWiki.instance.language.getValue(), activity.downloadFragment.language);
        assertTrue(activity.downloadFragment.isAdded());
        // cancel(true) stops the download the button started, so it does not run past the test.
        activity.downloadFragment.downloadTask.cancel(true);

        for (int id : new int[] {R.id.dev_notes, R.id.know_issues, R.id.powned_description}) {
            TextView text = activity.findViewById(id);
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            // Each of the three texts holds exactly one link and uses LinkMovementMethod.
            assertEquals(1, text.getUrls().length);
        }
        // The offer stays hidden until the fragment is handed the ad_removal entry, as
        // removeAdsPaidPath shows.
        assertEquals(View.GONE, activity.findViewById(R.id.iap_layout).getVisibility());

        activity.onBackPressed();
        idle();
        // Once the settings screen is gone, nothing observes the language any more.
        assertFalse(LorWiki.instance.language.hasObservers());
    }

    public static j adRemoval() throws Exception {
        j details = new j();
        details.a = "{\"productId\":\"ad_removal\",\"type\":\"inapp\",\"packageName\":\"com.evtevel.lorwiki\"}";
        details.b = new JSONObject(details.a);
        return details;
    }

    public static g result(int code) {
        g result = new g();
        result.a = code;
        result.b = "message " + code;
        return result;
    }

    @Test
    public void removeAdsPaidPath() throws Exception {
        MainActivity activity = start().get();
        SettingsFragment settings = open(activity, R.id.button_settings, SettingsFragment.class);
        View offer = activity.findViewById(R.id.iap_layout);
        // After E0 gets result code 0 and the single ad_removal entry, the offer layout becomes
        // visible.
        settings.E0(result(0), Collections.singletonList(adRemoval()));
        assertEquals(View.VISIBLE, offer.getVisibility());

        h purchase = new h();
        purchase.c = new JSONObject("{\"productId\":\"ad_removal\",\"purchaseState\":0,\"acknowledged\":true}");
        // D0 with an ad_removal entry (purchaseState 0, acknowledged true) sets both the "ads"
        // preference and LorWiki.adsEnabled to true. It also hides the offer and the application's
        // adView.
        settings.D0(result(0), Collections.singletonList(purchase));
        idle();
        assertTrue(prefs().getBoolean("ads", false));
        assertTrue(LorWiki.adsEnabled);
        assertEquals(View.GONE, offer.getVisibility());
        assertEquals(View.GONE, LorWiki.instance.adView.getVisibility());

        // An activity built after that leaves its ad frame empty, unlike adBannerSitsInTheAdFrame,
        // where the frame holds the banner.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((FrameLayout) next.findViewById(R.id.ad_frame_layout)).getChildCount());
    }

    @Test
    public void tapsOnLegalTextTurnOnDebugMode() {
        MainActivity activity = start().get();
        open(activity, R.id.button_settings, SettingsFragment.class);
        View legal = activity.findViewById(R.id.text_view_legal_jibber_jabber);
        legal.performClick();
        legal.performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        // Taps 1 and 2 are silent; taps 3 to 6 count down 4, 3, 2, 1; tap 7 turns debug mode on.
        for (int left = 4; left > 0; left--) {
            legal.performClick();
            assertEquals("Touch to enable Debug Mode: " + left, ShadowToast.getTextOfLatestToast());
        }
        assertFalse(LorWiki.debugMode);
        legal.performClick();
        assertEquals("Debug Mode Activated!", ShadowToast.getTextOfLatestToast());
        assertTrue(LorWiki.debugMode);
        assertTrue(prefs().getBoolean("debug_mode", false));
        // performClick returns false only when no click listener ran, so the legal text stops
        // reacting once debug mode is on.
        assertFalse(legal.performClick());

        activity.onBackPressed();
        idle();
        // Back on the main menu, the Debug button now shows.
        assertTrue(activity.findViewById(R.id.button_debug).isShown());
    }

    @Test
    public void debugScreen() {
        // Debug mode is set before start() so the main menu shows button_debug, which open()
        // asserts. The "ads" pref and flag are set so the undo switch starts checked.
        LorWiki.instance.setDebugMode(true);
        prefs().edit().putBoolean("ads", true).apply();
        LorWiki.adsEnabled = true;
        MainActivity activity = start().get();
        open(activity, R.id.button_debug, DebugFragment.class);
        assertEquals("Debug", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Database version: 4",
                ((TextView) activity.findViewById(R.id.db_version)).getText().toString());
        assertEquals("App version: 1.0",
                ((TextView) activity.findViewById(R.id.text_view_app_version)).getText().toString());

        Switch undoPaid = activity.findViewById(R.id.switch_undo_paid_removal);
        assertTrue(undoPaid.isChecked());
        // Unchecking the switch clears both the "ads" preference and LorWiki.adsEnabled.
        undoPaid.performClick();
        assertFalse(prefs().getBoolean("ads", true));
        assertFalse(LorWiki.adsEnabled);

        Switch forceUpdate = activity.findViewById(R.id.switch_force_db_update);
        // Each click flips LorWiki.forceDbUpdate and the stored value together.
        forceUpdate.performClick();
        assertTrue(LorWiki.forceDbUpdate);
        assertTrue(prefs().getBoolean("force_db_update", false));
        forceUpdate.performClick();
        assertFalse(LorWiki.forceDbUpdate);
        assertFalse(prefs().getBoolean("force_db_update", true));

        // Disabling clears the flag and the preference, and returns to a main menu with Settings
        // shown and Debug hidden.
        activity.findViewById(R.id.button_disable_debug).performClick();
        idle();
        assertFalse(LorWiki.debugMode);
        assertFalse(prefs().getBoolean("debug_mode", true));
        assertTrue(activity.findViewById(R.id.button_settings).isShown());
        assertFalse(activity.findViewById(R.id.button_debug).isShown());
    }

    @Test
    public void adBannerSitsInTheAdFrame() {
        ActivityController<MainActivity> first = start();
        FrameLayout frame = first.get().findViewById(R.id.ad_frame_layout);
        // LorWiki.instance holds a single adView, so it can sit in only one frame at a time.
        assertEquals(1, frame.getChildCount());
        assertSame(LorWiki.instance.adView, frame.getChildAt(0));

        // Setting up a second activity moves the banner into that activity's frame, which empties
        // the first one.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        FrameLayout secondFrame = second.get().findViewById(R.id.ad_frame_layout);
        assertSame(LorWiki.instance.adView, secondFrame.getChildAt(0));
        assertEquals(0, frame.getChildCount());

        second.pause().resume();
        assertEquals(1, secondFrame.getChildCount());
        second.pause();
        // Resuming the first activity takes the banner back from the second. Each resumed activity
        // therefore pulls the shared view into its own frame.
        first.pause().resume();
        assertSame(LorWiki.instance.adView, frame.getChildAt(0));
        assertEquals(0, secondFrame.getChildCount());
    }
}
