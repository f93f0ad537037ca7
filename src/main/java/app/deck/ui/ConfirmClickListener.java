/*
 * Dialog button handler that always calls importRedDeckFromClipboard on the owning matchup
 * fragment. It ignores which button was pressed, so every button it is attached to triggers the
 * import.
 */
package app.deck.ui;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final MatchupSimulatorFragment owner;

    public ConfirmClickListener(MatchupSimulatorFragment matchupSimulatorFragment) {
        super();
        this.owner = matchupSimulatorFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.importRedDeckFromClipboard();
    }
}
