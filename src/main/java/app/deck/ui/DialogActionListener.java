/*
 * Dialog button listener that, for whichever button it is attached to, asks its
 * MatchupSimulatorFragment to import the blue deck from the clipboard.
 */
package app.deck.ui;

import android.content.DialogInterface;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final MatchupSimulatorFragment dialogHost;

    public DialogActionListener(MatchupSimulatorFragment host) {
        dialogHost = host;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        dialogHost.importBlueDeckFromClipboard();
    }
}
