/*
 * Scroll listener that hides the deck list's add button when the list moves down by more than 5
 * pixels in one step and shows it on any upward scroll. Steps of 0 to 5 pixels leave the button as
 * it is.
 */
package app.deck.ui;

import androidx.recyclerview.widget.RecyclerView;

public class CardScrollListener extends RecyclerView.OnScrollListener {
    public final DeckListFragment listFragment;
    
    public CardScrollListener(DeckListFragment listFragment) {
        super();
        this.listFragment = listFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Toggle the add button depending on the scroll direction
        if (dy > 5) {
            listFragment.addDeckButton.hide();
        } else if(dy < 0) {
            listFragment.addDeckButton.show();
        }
    }

}
