/*
 * Robolectric test that starts MainActivity with ads enabled but no adView built, and checks that
 * adFrameLayout is empty. It then calls DebugFragment.onUndoPaidChanged with false and cycles the
 * activity. Afterwards it expects the app-wide adView to exist and to be the frame's first child.
 */
package app.ads;

import static com.evtevel.lorwiki.SettingsFlowTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import app.deck.ui.DebugFragment;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @Test
    public void paidStartHasNoBannerUntilRemovalIsUndone() {
        // As LorWiki.onCreate leaves them when the "ads" preference is set: no banner is built
        LorWiki.adsEnabled = true;
        LorWiki.instance.adView = null;
        ActivityController<MainActivity> controller = start();
        FrameLayout frame = controller.get().adFrameLayout;
        assertEquals(0, frame.getChildCount());

        // The banner is expected only after a pause and resume, so the frame is checked after that
        // cycle and not right after this call.
        DebugFragment.onUndoPaidChanged(null, false);
        controller.pause().resume();
        assertNotNull(LorWiki.instance.adView);
        assertSame(LorWiki.instance.adView, frame.getChildAt(0));
    }
}
