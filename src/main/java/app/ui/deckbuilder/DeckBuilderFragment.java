/*
 * Hosts the deck builder's tab pager and decides which deck it edits. The arguments choose between
 * loading a stored deck id, creating a deck from a given code, or leaving the screen. With no
 * arguments it reuses the view model's current id or creates a new unnamed deck. Each deck value
 * updates the title with the card count. addCard and removeCard change a card's count in the
 * deck's pairs, re-encode the deck code and save the deck with insertDeckAsync, the same path used
 * to create decks.
 */
package app.ui.deckbuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.codec.Pair;
import app.cards.adapter.CardCollectionAdapter;
import app.cards.adapter.TabPagerAdapter;
import app.card.db.Deck;
import app.card.db.DeckRepository;
import app.deck.ui.CardDetailFragment;
import app.deck.ui.MainMenuFragment;
import app.data.deck.DeckBuilderViewModel;

import app.codec.DeckCodec;

import com.google.android.material.tabs.TabLayout;
import com.evtevel.lorwiki.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the deck builder
 *
 * Hosts the deck builder tabs and shares the current deck with
 * DeckListFragment and DeckNotesFragment through DeckBuilderViewModel.
 */
public class DeckBuilderFragment extends MainMenuFragment implements CardCollectionAdapter.CollectionSelectionListener {

    // deck shared with the child fragments
    public DeckBuilderViewModel viewModel;

    // UI variables
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_deck_builder, container, false);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        // The page count comes from the tabs declared in the layout, so the pager and the tab
        // strip stay the same length.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(
                getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setCurrentItem(1);
        // With four tabs, this keeps every other page alive while paging.
        viewPager.setOffscreenPageLimit(3);

        DeckPageChangeListener pageChangeListener = new DeckPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout.setupWithViewPager(viewPager);

        // Scoped to this fragment; the child tabs ask ViewModelProvider(host) and so receive this
        // same instance.
        viewModel = new ViewModelProvider(this).get(DeckBuilderViewModel.class);
        viewModel.deck.observe(getViewLifecycleOwner(), (d -> {
            if (d != null) {
                // A deck with 37 cards is titled "Name - 37/40"; exactly 40 shows the name alone,
                // and 42 cards still shows "42/40".
                if (d.getCardCodes().size() != 40) {
                    activity.setTitle(d.name + " - " + d.getCardCodes().size() + "/40");
                } else {
                    activity.setTitle(d.name);
                }
            }
        }));

        Bundle args = getArguments();
        // DeckId wins over DeckCode when both are present; arguments with neither key pop the back
        // stack.
        if (args != null) {
            if (args.containsKey("DeckId")) {
                long id = args.getLong("DeckId", -1);
                viewModel.deckId.setValue(id);
            } else if (args.containsKey("DeckCode")) {
                String deckCode = args.getString("DeckCode");
                if (deckCode != null) {
                    Deck deck = new Deck(getString(R.string.unnamed), deckCode);
                    DeckRepository.insertDeckAsync(DeckBuilderViewModel.repository, deck, viewModel.deckId);
                } else {
                    // A null DeckCode falls back to the same starting code used when there are no
                    // arguments.
                    Deck deck = new Deck(getString(R.string.unnamed), "CIAAAAA");
                    DeckRepository.insertDeckAsync(DeckBuilderViewModel.repository, deck, viewModel.deckId);
                }
            } else {
                activity.getSupportFragmentManager().popBackStack();
            }
        } else if (viewModel.deckId.getValue() != null) {
            if (viewModel.deck.getValue() != null) {
                activity.setTitle(viewModel.deck.getValue().name);
            }
        } else {
            // nothing to load, start from an empty deck
            Deck deck = new Deck(getString(R.string.unnamed), "CIAAAAA");
            DeckRepository.insertDeckAsync(DeckBuilderViewModel.repository, deck, viewModel.deckId);
        }

        return view;
    }

    @Override
    public void addCard(String cardCode) {
        // Each card is capped at three copies; the check runs before the deck is read.
        if (viewModel.getCardCount(cardCode) < 3) {
            Deck deck = viewModel.deck.getValue();
            if (deck != null) {
                List<Pair> cards = deck.getCards();
                boolean foundOne = false;
                // An existing pair for the code gains one copy; otherwise a new pair with count 1
                // is appended.
                for (Pair pair : cards) {
                    if (pair.label.equals(cardCode)) {
                        pair.count += 1;
                        foundOne = true;
                        break;
                    }
                }
                if (!foundOne) {
                    cards.add(new Pair(cardCode, 1));
                }
                // The whole pairs list is re-encoded into the deck code before saving.
                deck.setDeckCode(DeckCodec.encode(cards));
                DeckRepository.insertDeckAsync(DeckBuilderViewModel.repository, deck, viewModel.deckId);
            }
        }
    }

    @Override
    public void removeCard(String cardCode) {
        Deck deck = viewModel.deck.getValue();
        if (deck != null) {
            List<Pair> cards = deck.getCards();
            // Removing at count zero and breaking at once keeps the loop from iterating after the
            // list has changed.
            for (Pair pair : cards) {
                if (pair.label.equals(cardCode)) {
                    pair.count -= 1;
                    if (pair.count == 0) {
                        cards.remove(pair);
                    }
                    deck.setDeckCode(DeckCodec.encode(cards));
                    break;
                }
            }
            // Runs even when the code was not in the deck, saving the deck unchanged.
            DeckRepository.insertDeckAsync(DeckBuilderViewModel.repository, deck, viewModel.deckId);
        }
    }

    @Override
    public void openCardDetail(String cardCode) {
        Bundle bundle = new Bundle();
        // CardDetailFragment gets the code under the "Card_Code" key.
        bundle.putString("Card_Code", cardCode);
        Fragment fragment = new CardDetailFragment();
        fragment.setArguments(bundle);
        activity.showFragment(fragment);
    }
}
