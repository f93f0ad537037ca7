package app.ads;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;

/**
 * Requires a layout that has an ad_frame_layout view. The banner view is shared app-wide and is
 * moved into this activity's frame on resume.
 */
public abstract class AdActivity extends AppCompatActivity {
    // Used for storing a frame layout into which a custom banner/ad can be added from ads. 
    public FrameLayout adFrameLayout;

    @Override
    public void onResume() {
        super.onResume();

        if (!LorWiki.adsEnabled) {
            // Skips layouts without the frame, and frames that already hold a view, so the banner
            // is never added twice.
            if (adFrameLayout == null || adFrameLayout.getChildCount() != 0) return;

            LorWiki app = LorWiki.instance;
            // if for whatever reason the ad view doesn't exist yet
            if (app.adView == null) app.loadBanner();

            ViewGroup adView = app.adView;
            // remove it from its previous parent view so it doesn't cause errors
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }

            adFrameLayout.addView(adView);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
        // The frame is looked up only after the layout is set. A layout without the id leaves it
        // null, and onResume then does nothing.
        adFrameLayout = (FrameLayout) findViewById(R.id.ad_frame_layout);
    }
}
