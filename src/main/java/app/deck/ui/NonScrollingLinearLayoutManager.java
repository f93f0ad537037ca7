/*
 * Vertical, non-reversed linear layout manager that refuses vertical scrolling, so a RecyclerView
 * using it never scrolls its own rows.
 */
package app.deck.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NonScrollingLinearLayoutManager extends LinearLayoutManager {
    public NonScrollingLinearLayoutManager(CardDetailFragment parent, Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
