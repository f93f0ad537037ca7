/*
 * Supplies the deck builder's four fixed pages and their tab titles to a ViewPager-style
 * FragmentPagerAdapter. getItem and getPageTitle use the same position order, so both switches
 * must change together.
 */
package app.cards.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.deckbuilder.CardListFragment;
import app.ui.deckbuilder.DeckInfoFragment;
import app.ui.deckbuilder.DeckListFragment;
import app.ui.deckbuilder.DeckNotesFragment;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.R;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept after being passed to the superclass, where it sets how FragmentPagerAdapter drives the
     * lifecycle of pages that are not current.
     */
    public final int behavior;

    public TabPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
        this.behavior = behavior;
    }

    // Info, deck list, card list and notes
    @Override
    public int getCount() {
        return 4;
    }

    /**
     * Position 1, the deck list, is the page the deck builder opens on.
     */
    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. FragmentPagerAdapter calls getItem only when the
        // FragmentManager has no fragment for that position yet.
        switch (position) {
            case 0:
                return new DeckInfoFragment();
            case 1:
                return new DeckListFragment();
            case 2:
                return new CardListFragment();
            case 3:
                return new DeckNotesFragment();
            default:
                // Any position outside 0 to 3 is outside getCount and is treated as an error.
                throw new IllegalArgumentException("No tab at position " + position);
        }
    }

    // The adapter has no Context, so the titles come from the application
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return LorWiki.instance.getString(R.string.tab_info);
            case 1:
                return LorWiki.instance.getString(R.string.tab_deck);
            case 2:
                return LorWiki.instance.getString(R.string.tab_cards);
            case 3:
                return LorWiki.instance.getString(R.string.tab_notes);
            default:
                // Positions outside 0 to 3 have no title.
                return null;
        }
    }
}
