/*
 * Drives the settings screen, opened from the main menu through the SettingsFlowTest helpers, and
 * checks how it reacts to billing outcomes passed to its D0 and E0 methods. Each test opens a new
 * screen with openSettings. The assertions read the latest toast, the LorWiki.adsEnabled flag, the
 * stored "ads" preference and the visibility of the iap_layout offer. The last test writes the
 * preference before the screen opens, because the fragment reads it during setup.
 */
package app.deck.ui;

import static com.evtevel.lorwiki.SettingsFlowTest.adRemoval;
import static com.evtevel.lorwiki.SettingsFlowTest.open;
import static com.evtevel.lorwiki.SettingsFlowTest.prefs;
import static com.evtevel.lorwiki.SettingsFlowTest.result;
import static com.evtevel.lorwiki.SettingsFlowTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import c.a.a.a.h;
import c.a.a.a.j;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private SettingsFragment openSettings() {
        // Starts the main activity, clicks the settings button and returns the fragment then
        // shown, typed as SettingsFragment.
        return open(start().get(), R.id.button_settings, SettingsFragment.class);
    }

    @Test
    public void purchaseResultsShowTheirMessages() {
        SettingsFragment settings = openSettings();
        // Result code 1 gives the cancel toast. Code 6 gives an error toast that carries the code
        // and its message. Neither code sets LorWiki.adsEnabled.
        settings.D0(result(1), null);
        assertEquals("Purchase Cancelled", ShadowToast.getTextOfLatestToast());
        settings.D0(result(6), null);
        assertEquals("Error during purchase 6: message 6", ShadowToast.getTextOfLatestToast());
        assertFalse(LorWiki.adsEnabled);

        // Code 7 counts as already owned: besides its toast, it sets both the in-memory flag and
        // the stored "ads" preference to true.
        settings.D0(result(7), null);
        assertEquals("Item already owned", ShadowToast.getTextOfLatestToast());
        assertTrue(LorWiki.adsEnabled);
        assertTrue(prefs().getBoolean("ads", false));
    }

    @Test
    public void onlyAPurchasedAdRemovalRemovesAds() throws Exception {
        SettingsFragment settings = openSettings();
        View offer = settings.getView().findViewById(R.id.iap_layout);
        // A failing result (6) with the adRemoval() item, and a success (0) whose only item has
        // another productId, both leave the offer GONE. Only a success that lists the adRemoval()
        // item among others makes it VISIBLE.
        settings.E0(result(6), Collections.singletonList(adRemoval()));
        j other = adRemoval();
        // Renames the product of this item, so the fragment should not recognise it.
        other.b.put("productId", "other");
        settings.E0(result(0), Collections.singletonList(other));
        assertEquals(View.GONE, offer.getVisibility());
        settings.E0(result(0), Arrays.asList(other, adRemoval()));
        assertEquals(View.VISIBLE, offer.getVisibility());

        // Holds an ad_removal purchase in purchaseState 4 and a state-0 purchase of another
        // product. Neither one counts, so the flag and the preference stay false and the offer
        // stays visible.
        h pending = new h();
        pending.c = new JSONObject("{\"productId\":\"ad_removal\",\"purchaseState\":4}");
        h otherProduct = new h();
        otherProduct.c = new JSONObject("{\"productId\":\"other\",\"purchaseState\":0}");
        settings.D0(result(0), Arrays.asList(pending, otherProduct));
        assertFalse(LorWiki.adsEnabled);
        assertFalse(prefs().getBoolean("ads", false));
        assertEquals(View.VISIBLE, offer.getVisibility());
    }

    @Test
    public void paidUserGetsNoBillingSetup() {
        // Written before the fragment is created, so its setup sees a paid user: no billingClient
        // is made and the offer is hidden.
        prefs().edit().putBoolean("ads", true).apply();
        SettingsFragment settings = openSettings();
        assertNull(settings.billingClient);
        assertEquals(View.GONE, settings.getView().findViewById(R.id.iap_layout).getVisibility());
    }
}
