/*
 * Dialog button listener that ignores which dialog and button fired it and always asks its
 * MatchupSimulatorFragment owner to show the red deck list.
 */
package app.deck.ui;

import android.content.DialogInterface;

public final class OwnerClickListener implements DialogInterface.OnClickListener
{
    public final MatchupSimulatorFragment owner;

    public OwnerClickListener(MatchupSimulatorFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        owner.showRedDeckList();
    }

}
