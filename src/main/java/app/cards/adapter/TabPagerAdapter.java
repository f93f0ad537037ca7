package app.cards.adapter;

import b.m.d.r;
import b.m.d.w;

/**
 * Stores the behavior value passed to the superclass so it can be read afterwards.
 */
public class TabPagerAdapter extends w {
    public final int behavior;

    public TabPagerAdapter(r fm, int behavior) {
        super(fm, behavior);
        this.behavior = behavior;
    }

}
