/*
 * Shows the saved decks in a three-column grid and lets the user narrow them by region icons, four
 * checkboxes and a search box, and open, create or import a deck. The filter state is a
 * RegionFilter held as the value of filterInput in the fragment-scoped DeckFilterViewModel. Every
 * handler reads that value afresh, changes it in place and repaints the affected icons, while the
 * list follows the view model's decks LiveData into the adapter. Opening, creating and importing
 * each build a DeckBuilderFragment and pass it to the host activity's showFragment; they differ
 * only in the arguments Bundle, which holds a "DeckId", a "DeckCode" or nothing.
 */
package app.deck.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.adapter.DeckAdapter;
import app.card.db.Deck;
import cards.filter.RegionFilter;
import app.ui.deckbuilder.DeckBuilderFragment;
import app.data.deck.DeckFilterViewModel;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evtevel.lorwiki.R;

/**
 * Implements the adapter's click callback itself, so the adapter is given this fragment and taps
 * on a deck arrive in onDeckClick.
 */
public class DeckListFragment extends MainMenuFragment implements DeckAdapter.OnDeckClickListener {
    /**
     * Assigned in onCreateView; its filterInput value may be null, which every handler here treats
     * as nothing to do.
     */
    public DeckFilterViewModel viewModel;

    public RecyclerView recyclerView;
    public View filterView;

    /**
     * Region icons: a TRANSPARENT color filter leaves an icon as drawn and marks it selected,
     * while GRAY tints it as unselected; allFilter is lit when no region is chosen.
     */
    public ImageView allFilter;
    public ImageView demaciaFilter;
    public ImageView freljordFilter;
    public ImageView ioniaFilter;
    public ImageView noxusFilter;
    public ImageView piltoverzaunFilter;
    public ImageView shadowislesFilter;
    public ImageView bilgewaterFilter;
    public ImageView mountTargonFilter;
    public ImageView shurimaFilter;

    /**
     * Deck-style checkboxes; each writes one flag of the RegionFilter: aggro the common flag,
     * control rare, midrange epic and combo champion.
     */
    public AppCompatCheckBox aggroCheck;
    public AppCompatCheckBox controlCheck;
    public AppCompatCheckBox midrangeCheck;
    public AppCompatCheckBox comboCheck;

    public FloatingActionButton addDeckButton;

    public DeckAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_deck_list, container, false);
        activity.setTitle(getString(R.string.decks));
        // Without this the system never calls onCreateOptionsMenu for this fragment, so neither
        // the search box nor the filter toggle would appear.
        setHasOptionsMenu(true);

        filterView = rootView.findViewById(R.id.filter_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Icons and checkboxes are looked up inside filterView, the panel that
        // onOptionsItemSelected shows and hides.
        allFilter = filterView.findViewById(R.id.filter_all);
        demaciaFilter = filterView.findViewById(R.id.filter_demacia);
        freljordFilter = filterView.findViewById(R.id.filter_freljord);
        ioniaFilter = filterView.findViewById(R.id.filter_ionia);
        noxusFilter = filterView.findViewById(R.id.filter_noxus);
        piltoverzaunFilter = filterView.findViewById(R.id.filter_piltoverzaun);
        shadowislesFilter = filterView.findViewById(R.id.filter_shadowisles);
        bilgewaterFilter = filterView.findViewById(R.id.filter_bilgewater);
        mountTargonFilter = filterView.findViewById(R.id.filter_mounttargon);
        shurimaFilter = filterView.findViewById(R.id.filter_shurima);

        aggroCheck = filterView.findViewById(R.id.aggro);
        controlCheck = filterView.findViewById(R.id.control);
        midrangeCheck = filterView.findViewById(R.id.midrange);
        comboCheck = filterView.findViewById(R.id.combo);

        addDeckButton = rootView.findViewById(R.id.fab);

        // The adapter receives the RecyclerView and a three-column grid manager, with this
        // fragment as its deck click listener.
        adapter = new DeckAdapter(this.activity, this.recyclerView,
                new GridLayoutManager(this.activity, 3), this);
        recyclerView.addOnScrollListener(new CardScrollListener(this));
        allFilter.setOnClickListener(this::onAllFilterClick);
        addDeckButton.setOnClickListener(this::onAddDeckClick);

        // One listener object is shared by the nine region icons; onFilterClick tells them apart
        // by view id.
        View.OnClickListener filterClickListener =
                this::onFilterClick;

        demaciaFilter.setOnClickListener(filterClickListener);
        freljordFilter.setOnClickListener(filterClickListener);
        ioniaFilter.setOnClickListener(filterClickListener);
        noxusFilter.setOnClickListener(filterClickListener);
        piltoverzaunFilter.setOnClickListener(filterClickListener);
        shadowislesFilter.setOnClickListener(filterClickListener);
        bilgewaterFilter.setOnClickListener(filterClickListener);
        mountTargonFilter.setOnClickListener(filterClickListener);
        shurimaFilter.setOnClickListener(filterClickListener);

        aggroCheck.setOnCheckedChangeListener(this::onAggroCheckedChanged);
        controlCheck.setOnCheckedChangeListener(this::onControlCheckedChanged);
        midrangeCheck.setOnCheckedChangeListener(this::onMidrangeCheckedChanged);
        comboCheck.setOnCheckedChangeListener(this::onComboCheckedChanged);

        // Scoped to this fragment, so the same view model and its filter outlive a configuration
        // change, and the icon colors below are repainted from that filter whenever the view is
        // rebuilt.
        viewModel = new ViewModelProvider(this)
                .get(DeckFilterViewModel.class);
        RegionFilter filter = viewModel.filterInput.getValue();
        if (filter != null) {
            // Example: a filter with only demacia set leaves demacia as drawn and grays the all
            // icon and the other eight regions.
            allFilter.setColorFilter(filter.noRegionSelected() ? Color.TRANSPARENT : Color.GRAY);
            demaciaFilter.setColorFilter(filter.demacia ? Color.TRANSPARENT : Color.GRAY);
            freljordFilter.setColorFilter(filter.freljord ? Color.TRANSPARENT : Color.GRAY);
            ioniaFilter.setColorFilter(filter.ionia ? Color.TRANSPARENT : Color.GRAY);
            noxusFilter.setColorFilter(filter.noxus ? Color.TRANSPARENT : Color.GRAY);
            piltoverzaunFilter.setColorFilter(filter.piltoverZaun ? Color.TRANSPARENT : Color.GRAY);
            shadowislesFilter.setColorFilter(filter.shadowIsles ? Color.TRANSPARENT : Color.GRAY);
            bilgewaterFilter.setColorFilter(filter.bilgewater ? Color.TRANSPARENT : Color.GRAY);
            mountTargonFilter.setColorFilter(filter.targon ? Color.TRANSPARENT : Color.GRAY);
            shurimaFilter.setColorFilter(filter.shurima ? Color.TRANSPARENT : Color.GRAY);
        }

        // Observed with the view's lifecycle owner, so the observer is removed when the view is
        // destroyed and deck updates never reach the adapter of a dead view.
        viewModel.decks.observe(this.getViewLifecycleOwner(), adapter::setDecks);

        return rootView;
    }

    @Override
    public void onDeckClick(Deck deck) {
        // Only the deck's id travels to the builder, under the "DeckId" key, not the Deck object.
        Bundle args = new Bundle();
        args.putLong("DeckId", deck.id);
        Fragment deckFragment = new DeckBuilderFragment();
        deckFragment.setArguments(args);

        activity.showFragment(deckFragment);
    }

    /**
     * Handle faction filter
     */
    public void onAllFilterClick(View view) {
        // Toggles the filter using the all icon's own id, then repaints. If no region is selected
        // afterwards, the all icon is lit and the eight icons from demacia to mountTargon are
        // grayed; defaultHighlightView then becomes shurimaFilter, so the last line grays it too
        // and all nine regions end gray. Otherwise only the all icon is grayed and the region
        // icons keep their colors.
        RegionFilter filter = viewModel.filterInput.getValue();
        if (filter != null) {
            filter.toggleFilter(view.getId());

            ImageView defaultHighlightView = allFilter;
            if (filter.noRegionSelected()) {
                allFilter.setColorFilter(Color.TRANSPARENT);
                demaciaFilter.setColorFilter(Color.GRAY);
                freljordFilter.setColorFilter(Color.GRAY);
                ioniaFilter.setColorFilter(Color.GRAY);
                noxusFilter.setColorFilter(Color.GRAY);
                piltoverzaunFilter.setColorFilter(Color.GRAY);
                shadowislesFilter.setColorFilter(Color.GRAY);
                bilgewaterFilter.setColorFilter(Color.GRAY);
                mountTargonFilter.setColorFilter(Color.GRAY);
                defaultHighlightView = shurimaFilter;
            }

            defaultHighlightView.setColorFilter(Color.GRAY);
        }
    }

    public void onAddDeckClick(View view) {
        // Three-button dialog: DismissClickListener handles the positive button,
        // ImportDeckListener handles the neutral one by calling importDeckFromClipboard, and the
        // negative button just cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        builder.setTitle(getString(R.string.add_deck));

        builder.setPositiveButton(getString(R.string.new_deck), new DismissClickListener(this));
        builder.setNeutralButton(getString(R.string.import_deck), new ImportDeckListener(this));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    public void onFilterClick(View view){
        RegionFilter filter = viewModel.filterInput.getValue();
        if (filter == null) {
            return;
        }

        // The clicked view's id alone picks the region that is toggled.
        filter.toggleFilter(view.getId());

        ImageView highlightView = (ImageView) view;
        // Repaints only the clicked icon and the all icon. Example: with demacia the only region
        // set, tapping demacia makes it gray, and if that leaves no region selected the all icon
        // turns transparent.
        highlightView.setColorFilter(filter.isFilterChecked(view.getId()) ? Color.TRANSPARENT : Color.GRAY);
        allFilter.setColorFilter(filter.noRegionSelected() ? Color.TRANSPARENT : Color.GRAY);
    }

    /**
     * Writes the box state into the filter's common flag; nothing is repainted because the
     * checkbox draws its own state.
     */
    public void onAggroCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RegionFilter filter = viewModel.filterInput.getValue();
        if (filter != null) {
            filter.setCommon(isChecked);
        }
    }

    /**
     * Same pattern, writing the control box into the rare flag.
     */
    public void onControlCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RegionFilter filter = viewModel.filterInput.getValue();
        if (filter != null) {
            filter.setRare(isChecked);
        }
    }

    /**
     * Same pattern, writing the midrange box into the epic flag.
     */
    public void onMidrangeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RegionFilter filter = viewModel.filterInput.getValue();
        if (filter != null) {
            filter.setEpic(isChecked);
        }
    }

    /**
     * Same pattern, writing the combo box into the champion flag.
     */
    public void onComboCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RegionFilter filter = viewModel.filterInput.getValue();
        if (filter != null) {
            filter.setChampion(isChecked);
        }
    }

    /**
     * After a short toast, opens the builder with no arguments at all, unlike onDeckClick and
     * importDeckFromClipboard.
     */
    public final void createEmptyDeck() {
        Toast.makeText(activity, R.string.creating_empty_deck_message, Toast.LENGTH_SHORT).show();

        Fragment deckFragment = new DeckBuilderFragment();
        activity.showFragment(deckFragment);
    }

    public final void importDeckFromClipboard() {
        // The checks short-circuit in order: a missing service, no primary clip, a null clip or a
        // clip with zero items each end with the please-copy toast and no navigation.
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()
                || clipboard.getPrimaryClip() == null
                || clipboard.getPrimaryClip().getItemCount() <= 0) {
            Toast.makeText(activity, R.string.please_copy_deck_code_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // a clip item without text (e.g. a URI) cannot hold a deck code
        CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
        if (clipText == null) {
            Toast.makeText(activity, R.string.deck_code_was_not_valid_message, Toast.LENGTH_SHORT).show();
            return;
        }

        String deckCode = clipText.toString();
        // Only the first clip item is read, and its whole text, untrimmed, must pass
        // Deck.isValidDeckCode; otherwise the invalid-code toast shows and nothing opens.
        if (!Deck.isValidDeckCode(deckCode)) {
            Toast.makeText(activity, R.string.deck_code_was_not_valid_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // The toast shows the code on a second line, and the same string goes to the builder under
        // "DeckCode".
        Toast.makeText(activity, getString(R.string.importing_deck_message) + "\n" + deckCode, Toast.LENGTH_SHORT).show();
        Bundle args = new Bundle();
        args.putString("DeckCode", deckCode);
        Fragment deckFragment = new DeckBuilderFragment();
        deckFragment.setArguments(args);

        activity.showFragment(deckFragment);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_menu, menu);

        // The SearchView is the action view of the menu item with id field; the cast fails if the
        // menu XML gives that item another view class.
        SearchView searchView = (SearchView) menu.findItem(R.id.field).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String search) {
                // Text typed while this fragment is not visible leaves the filter untouched.
                if (DeckListFragment.this.isVisible()) {
                    RegionFilter filter = viewModel.filterInput.getValue();
                    if (filter != null) {
                        filter.searchText = search;
                        // notify observers that the search text changed
                        filter.notifyPropertyChanged(21);
                    }
                }
                // Returning false in both callbacks keeps the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String search) {
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggles the filter panel: VISIBLE becomes GONE, and any other state, INVISIBLE included,
        // becomes VISIBLE. Returning true marks the item as handled; false lets other handlers see
        // every other item.
        if (item.getItemId() == R.id.filter) {
            this.filterView.setVisibility(this.filterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }

        return false;
    }
}
