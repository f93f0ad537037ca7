package app.ui.deckbuilder;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

/**
 * Hides the soft keyboard whenever onPageSelected is called, so focus in one tab does not keep it open on
 * another.
 */
public class DeckPageChangeListener implements ViewPager.OnPageChangeListener {

    public final DeckBuilderFragment owner;

    public DeckPageChangeListener(DeckBuilderFragment owner) {
        this.owner = owner;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    @Override
    public void onPageSelected(int position) {
        InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the hide is skipped then.
        if (imm != null) {
            imm.hideSoftInputFromWindow(owner.viewPager.getWindowToken(), 0);
        }
        owner.viewPager.clearFocus();
    }
    @Override public void onPageScrollStateChanged(int state) { }
}
