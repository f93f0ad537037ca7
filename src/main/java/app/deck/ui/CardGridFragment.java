/*
 * Shows search results as a three-column card grid backed by CardSearchViewModel, filling in the
 * hooks that CardListFragment calls from onCreateView. results feeds the adapter's card ids,
 * queryInput holds the CardFilter shared with FilterFragment, and typed search text is written
 * into that filter. Clicking a card opens CardDetailFragment with the card's code under
 * "Card_Code".
 */
package app.deck.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;


import app.cards.adapter.CardAdapter;
import cards.filter.CardFilter;
import app.data.deck.CardSearchViewModel;

import com.evtevel.lorwiki.R;
import com.evtevel.lorwiki.view.activity.MainActivity;

public class CardGridFragment extends CardListFragment implements CardAdapter.OnCardClickListener {

    public CardSearchViewModel listViewModel;
    public CardAdapter gridAdapter;
    public MainActivity activity;

    @Override
    public void observeData() {
        // The base class calls setupAdapter and setupViewModel before this, so both gridAdapter
        // and listViewModel exist here.
        listViewModel.results.observe(this, gridAdapter::setCardIds);
    }

    @Override
    public void observeFilter(FilterFragment fragment) {
        // The filter fragment is the lifecycle owner, so the observation ends with that fragment.
        listViewModel.queryInput.observe(fragment, fragment::updateFromState);
    }

    @Override
    public void bindFilter(FilterFragment fragment) {
        fragment.updateFromState(listViewModel.queryInput.getValue());
    }

    @Override
    public CardFilter getCurrentFilter() {
        return listViewModel.queryInput.getValue();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a MainActivity throws ClassCastException here.
        activity = (MainActivity) context;
    }

    @Override
    public void onSearchQuery(String query) {
        // Ignored until the view model holds a filter; otherwise the search text is stored on it
        // before notifyPropertyChanged.
        CardFilter filter = listViewModel.queryInput.getValue();
        if(filter == null) return;
        filter.searchText = query;
        // The change id is passed on as written; observers of the filter pick up the new search
        // text from it.
        filter.notifyPropertyChanged(21);
    }

    @Override
    public void onCardClick(View view, String code) {
        Bundle args = new Bundle();
        args.putString("Card_Code", code);
        Fragment fragment = new CardDetailFragment();
        fragment.setArguments(args);
        activity.showFragment(fragment);
    }

    @Override
    public void setupViewModel() {
        listViewModel = new ViewModelProvider(this).get(CardSearchViewModel.class);
    }

    @Override
    public void setupAdapter() {
        // The GridLayoutManager lays out three cards per row, and this fragment receives the card
        // clicks.
        this.gridAdapter = new CardAdapter(getContext(), recyclerView,
                getViewLifecycleOwner(), new GridLayoutManager(getActivity(), 3), this);
    }

    @Override
    public void setupTitle() {
        this.activity.setTitle(getString(R.string.cards));
    }
}
