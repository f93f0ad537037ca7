/*
 * Shows Save while the note field's text differs from the stored notes and hides it when they
 * match, re-comparing after every edit. This is the same comparison as hasUnsavedChanges, and
 * nothing happens while the fragment's menu item does not exist yet.
 */
package app.deck.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class NoteTextWatcher implements TextWatcher {
    public final CardDetailFragment detailFragment;

    public NoteTextWatcher(CardDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean notesUnchanged = detailFragment.cardViewModel.currentNotes().notes
                .equals(detailFragment.notesEdit.getText().toString());

        if (detailFragment.saveMenuItem != null) {
            detailFragment.saveMenuItem.setVisible(!notesUnchanged);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
