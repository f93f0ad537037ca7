/*
 * Dialog button handler that always calls createEmptyDeck on the owning deck list, whichever
 * button was pressed.
 */
package app.deck.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final DeckListFragment owner;

    public DismissClickListener(DeckListFragment deckListFragment) {
        super();
        this.owner = deckListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.createEmptyDeck();
    }
}
