/*
 * Edits the notes of the deck shared through DeckBuilderViewModel. Each deck value replaces the
 * text and hides the save item. Typing shows the item only while the text differs from the stored
 * notes. saveNotes writes the text into the deck, saves it through insertDeckAsync, then hides the
 * keyboard and clears focus.
 */
package app.ui.deckbuilder;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.card.db.Deck;
import app.card.db.DeckRepository;
import app.data.deck.DeckBuilderViewModel;

import com.evtevel.lorwiki.R;

/**
 * DeckNotesFragment shows the notes of the current deck.
 *
 * Edited notes are saved when the save menu item is pressed, or from onPause()
 * while unsaved changes remain.
 */
public class DeckNotesFragment extends Fragment {

    // deck shared with DeckBuilderFragment
    public DeckBuilderViewModel viewModel;

    // UI variables
    public EditText notesEditText;
    public MenuItem saveMenuItem;

    // allows access to MainActivity
    public DeckBuilderFragment host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (DeckBuilderFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deck_notes, container, false);

        setHasOptionsMenu(true);

        viewModel = new ViewModelProvider(host).get(DeckBuilderViewModel.class);
        // Registered before notesEditText is assigned, which works because LiveData delivers to a
        // view-lifecycle observer only once it is started, after onCreateView returns. Any new
        // deck value, including one saved from another tab, replaces the text with the stored
        // notes.
        viewModel.deck.observe(getViewLifecycleOwner(),(d -> {
            if (d == null) {
                return;
            }

            notesEditText.setText(d.notes);
            setNotesSaved(true);
        }));

        notesEditText = view.findViewById(R.id.notesET);
        notesEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Deck deck = viewModel.deck.getValue();
                if (deck == null) {
                    return;
                }

                // Requires deck.notes to be non-null; saveMenuItem stays null until the options
                // menu is created.
                boolean notesSame = deck.notes.equals(notesEditText.getText().toString());
                if (saveMenuItem != null) {
                    saveMenuItem.setVisible(!notesSame);
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // Saves edits in onPause() without the save item being pressed.
        if (hasUnsavedChanges()) {
            saveNotes();
        }
        // marks the lifecycle call as handled
        super.onPause();
    }

    /**
     * A missing deck counts as unsaved, so before the deck loads the save item starts visible, and
     * onPause calls saveNotes, which then only hides the keyboard.
     */
    public final boolean hasUnsavedChanges() {
        Deck deck = viewModel.deck.getValue();
        if (deck == null) {
            return true;
        }

        return !deck.notes.equals(notesEditText.getText().toString());
    }

    public final void saveNotes() {
        String notes = notesEditText.getText().toString();
        Deck deck = viewModel.deck.getValue();
        if (deck != null) {
            // The deck object held by the LiveData is changed in place before it is saved.
            deck.notes = notes;
            DeckRepository.insertDeckAsync(DeckBuilderViewModel.repository, deck, viewModel.deckId);
        }
        setNotesSaved(true);
        // Goes through host.activity, so the fragment must still be attached to its parent.
        InputMethodManager imm = (InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(notesEditText.getWindowToken(), 0);
        }
        notesEditText.clearFocus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 0 is the only item added here, and onOptionsItemSelected saves on any item.
        menu.add(Menu.NONE, 0, Menu.NONE, "Save");
        saveMenuItem = menu.getItem(0);
        saveMenuItem.setIcon(android.R.drawable.ic_menu_save);
        saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Shown from the start only when the text already differs from the deck's notes or no deck
        // is loaded.
        saveMenuItem.setVisible(hasUnsavedChanges());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the selection as handled here.
        saveNotes();
        return true;
    }

    // passing true hides the save item
    public final void setNotesSaved(boolean saved) {
        // Nothing to toggle until onCreateOptionsMenu has stored the item.
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(!saved);
        }
    }
}
