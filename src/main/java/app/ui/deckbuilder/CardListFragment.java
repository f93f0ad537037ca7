/*
 * Deck-builder version of the shared card list: it reads the card codes and the DualRegionFilter
 * from the DeckBuilderViewModel owned by the parent DeckBuilderFragment instead of holding its own
 * data. Search text and the filter screen both write into that one filter object. setupViewModel
 * has to have run before any other method here that reads viewModel, and setupAdapter has to have
 * run before observeData.
 */
package app.ui.deckbuilder;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;


import app.cards.adapter.CardCollectionAdapter;
import cards.filter.CardFilter;
import cards.filter.DualRegionFilter;
import app.data.deck.DeckBuilderViewModel;
import app.deck.ui.FilterFragment;

public class CardListFragment extends app.deck.ui.CardListFragment
{
    public DeckBuilderFragment host;
    public DeckBuilderViewModel viewModel;
    public CardCollectionAdapter cardAdapter;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws unless the parent fragment holds a DeckBuilderFragment. setupViewModel and setupAdapter
        // both rely on host.
        host = (DeckBuilderFragment) getParentFragment();
    }

    @Override
    public void observeData()
    {
        // The fragment itself is the lifecycle owner here, not its view, so the adapter keeps
        // receiving card lists until the fragment is destroyed.
        viewModel.filteredCardCodes.observe(this, cardAdapter::setCards);
    }

    @Override
    public void observeFilter(FilterFragment filterFragment)
    {
        // The filter fragment is the lifecycle owner, so this observer lasts only as long as that
        // fragment.
        viewModel.cardFilter.observe(filterFragment, filterFragment::updateFromState);
    }

    @Override
    public CardFilter getCurrentFilter()
    {
        // This returns null until the view model holds a filter, so callers must handle null.
        return viewModel.cardFilter.getValue();
    }

    @Override
    public void onSearchQuery(String query)
    {
        // With no current filter the query is dropped. Otherwise the text is stored on the filter
        // before cardFilter re-emits it.
        DualRegionFilter filter = viewModel.cardFilter.getValue();
        if(filter != null)
        {
            filter.searchText = query;
            filter.notifyPropertyChanged(21);
        }
    }

    @Override
    public void setupTitle()
    {

    }

    @Override
    public void bindFilter(FilterFragment filterFragment)
    {
        // This pushes the current filter once; observeFilter keeps the filter screen updated after
        // that.
        filterFragment.updateFromState(viewModel.cardFilter.getValue());
    }

    @Override
    public void setupViewModel()
    {
        // The view model is taken from host's provider, so every child of the same
        // DeckBuilderFragment that asks this way shares one instance with it.
        viewModel = new ViewModelProvider(host).get(DeckBuilderViewModel.class);
    }

    @Override
    public void setupAdapter()
    {
        // host fills two of the parameters. recyclerView is inherited from the base class and must
        // already be set when this runs.
        cardAdapter = new CardCollectionAdapter(host,
                                                recyclerView,
                                                new GridLayoutManager(getContext(), 3),
                                                host,
                                                true
        );
    }
}
