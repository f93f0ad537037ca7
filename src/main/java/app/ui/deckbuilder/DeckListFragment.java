/*
 * Shows the cards of the shared deck in a three-column grid. The parent DeckBuilderFragment is
 * taken in onAttach and used as the view model owner. Each cardsInDeck value replaces the
 * adapter's code list and redraws it.
 */
package app.ui.deckbuilder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.adapter.CardCollectionAdapter;
import app.card.db.Card;
import app.data.deck.DeckBuilderViewModel;

import com.evtevel.lorwiki.R;

import java.util.ArrayList;
import java.util.List;

public class DeckListFragment extends Fragment {

    public DeckBuilderViewModel viewModel;
    public CardCollectionAdapter adapter;
    public RecyclerView recyclerView;

    public DeckBuilderFragment host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the parent fragment is a DeckBuilderFragment.
        host = (DeckBuilderFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_deck_builder_deck_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new CardCollectionAdapter(host, recyclerView, new GridLayoutManager(getContext(), 3), host, false);

        // Uses host as owner so this tab shares DeckBuilderFragment's view model; host must have
        // been set by onAttach.
        viewModel = new ViewModelProvider(host).get(DeckBuilderViewModel.class);
        viewModel.cardsInDeck.observe(getViewLifecycleOwner(), this::onCardsChanged);

        return view;
    }

    /**
     * Keeps the list order, so the grid shows codes in the order cardsInDeck emits them.
     */
    public void onCardsChanged(List<Card> cards) {
        List<String> cardCodes = new ArrayList<>();
        for(Card card : cards) {
            cardCodes.add(card.cardCode);
        }

        adapter.cards = cardCodes;
        // The whole list is redrawn, since the adapter is given no item-level changes.
        adapter.notifyDataSetChanged();
    }
}
