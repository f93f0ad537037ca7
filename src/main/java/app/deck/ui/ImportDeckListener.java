/*
 * Dialog button listener that forwards a click, ignoring which button fired it, to its deck list
 * fragment's clipboard import.
 */
package app.deck.ui;

import android.content.DialogInterface;

public final class ImportDeckListener implements DialogInterface.OnClickListener {
    public final DeckListFragment deckFragment;

    public ImportDeckListener(DeckListFragment host) {
        deckFragment = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        deckFragment.importDeckFromClipboard();
    }
}
