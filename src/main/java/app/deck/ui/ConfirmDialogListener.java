/*
 * Dialog click handler that, whatever button was pressed, tells the given MatchupSimulatorFragment
 * to show its blue deck list.
 */
package app.deck.ui;

import android.content.DialogInterface;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final MatchupSimulatorFragment host;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        host.showBlueDeckList();
    }

    public ConfirmDialogListener(MatchupSimulatorFragment host) {
        this.host = host;
    }

}
