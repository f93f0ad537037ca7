/*
 * Loads one deck and its cards from the database, derives deck-building statistics from them, and
 * simulates an opening hand. Setting deckId triggers loadDeck, whose result triggers loadCards;
 * the cost curve and each count map the card list, weighting each card by the deck's copy count
 * for it. The rarity counts feed updateDust, and each loaded deck narrows cardFilter to the deck's
 * two regions. dealHand must run before redrawCards, which swaps the cards whose flags
 * toggleMulligan has set. The static loaders read the static repository that each constructor
 * assigns, so a view model must exist before they are used.
 */
package app.data.deck;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.card.db.Card;
import app.card.db.CardDaoImpl;
import app.card.db.CardListQuery;
import app.card.db.Deck;
import app.card.db.DeckQuery;
import app.card.db.DeckRepository;
import app.card.db.DeleteDeckTask;
import app.codec.Pair;
import cards.filter.DualRegionFilter;
import cards.filter.FilterLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DeckBuilderViewModel extends AndroidViewModel {

    /**
     * Shared by every instance and by the static loaders; each constructor reassigns it from
     * DeckRepository.getInstance.
     */
    public static DeckRepository repository;

    /**
     * Id of the deck to show; setting it restarts the whole chain of derived values below.
     */
    public final MutableLiveData<Long> deckId = new MutableLiveData<>();

    public final LiveData<Deck> deck;
    /**
     * Rows for the deck's card codes, ordered by cost ascending as loadCards queries them.
     */
    public LiveData<List<Card>> cardsInDeck;

    /** find all cards that can be added to this deck */
    public FilterLiveData<DualRegionFilter> cardFilter = new FilterLiveData<>();

    /** card codes matching the filter in cardFilter */
    public final LiveData<List<String>> filteredCardCodes;

    /**
     * Nine buckets: index n counts copies costing n for n from 0 to 7, and index 8 holds every
     * cost of 8 or more.
     */
    public final LiveData<List<Integer>> costCurve;

    // deck limits

    public final LiveData<Integer> championCount;
    public final LiveData<Integer> unitCount;
    public final LiveData<Integer> spellCount;
    public final LiveData<Integer> landmarkCount;

    public final LiveData<Integer> commonCount;
    public final LiveData<Integer> rareCount;
    public final LiveData<Integer> epicCount;

    /**
     * Not derived by map: updateDust writes it whenever any of the four rarity counts changes.
     */
    public final MutableLiveData<Integer> dustCost = new MutableLiveData<>();

    /**
     * Copies whose region matches the deck's first region; secondRegionCount does the same for its
     * second region.
     */
    public final LiveData<Integer> firstRegionCount;
    public final LiveData<Integer> secondRegionCount;

    // game actions

    public final MutableLiveData<List<String>>  drawnCards    = new MutableLiveData<>();
    /**
     * Four flags, one per hand position, each true when that card is to be replaced on redraw.
     */
    public final MutableLiveData<List<Boolean>> mulliganFlags = new MutableLiveData<>();

    public DeckBuilderViewModel(Application app) {
        super(app);

        repository = DeckRepository.getInstance(app);

        // When loadDeck returns null for a null id, switchMap has no source and leaves deck at its
        // last value instead of clearing it.
        this.deck = Transformations.switchMap(deckId, DeckBuilderViewModel::loadDeck);
        this.cardsInDeck = Transformations.switchMap(deck, DeckBuilderViewModel::loadCards);

        // A filter is given to cardFilter before the deck callback below, because that callback
        // skips the region update when cardFilter holds no filter.
        cardFilter.setValue(new DualRegionFilter());

        // Observing forever keeps deck active with no UI observer; each loaded deck sets its two
        // regions on the filter in place, without a new setValue on cardFilter.
        deck.observeForever(d -> {
            DualRegionFilter filter = cardFilter.getValue();

            if (d != null && filter != null) {
                filter.setRegions(d.getRegion1(), d.getRegion2());
            }
        });

        // Each new filter value rebuilds its SQL through buildQuery and switches to a fresh live
        // result set.
        this.filteredCardCodes = Transformations.switchMap(cardFilter, f -> {
            if (f == null) {
                return repository.observeCardCodes(new SimpleSQLiteQuery(""));
            }

            return repository.observeCardCodes(f.buildQuery());
        });

        costCurve = Transformations.map(cardsInDeck, cards -> {
            if (cards == null) {
                return null;
            }

            ArrayList<Integer> curve = new ArrayList<>(9);

            curve.add(0);
            curve.add(0);
            curve.add(0);
            curve.add(0);
            curve.add(0);
            curve.add(0);
            curve.add(0);
            curve.add(0);
            curve.add(0);

            // Copy counts come from the deck's current value, not from the card rows; with no deck
            // loaded the curve stays all zeros rather than null.
            Deck d = deck.getValue();

            if (d == null) {
                return curve;
            }

            for (Card c : cards) {
                // Example: a card costing 10 with 2 copies adds 2 to bucket 8; a card costing 3
                // with 1 copy adds 1 to bucket 3.
                if (c.cost >= 8) {
                    curve.set(8, curve.get(8) + d.getCount(c.cardCode));
                } else {
                    curve.set(c.cost, curve.get(c.cost) + d.getCount(c.cardCode));
                }
            }

            return curve;
        });

        // Each count below follows one pattern: zero when the cards or the deck are missing,
        // otherwise the sum of copy counts for the cards whose field equals one exact string.
        championCount = Transformations.map(cardsInDeck, cards -> {
            if (cards == null) {
                return 0;
            }

            Deck d = deck.getValue();

            if (d == null) {
                return 0;
            }

            int count = 0;

            for (Card c : cards) {
                // Rarity and type are matched case-sensitively with equals, so a differently cased
                // value is not counted.
                if (c.rarityRef.equals("Champion")) {
                    count += d.getCount(c.cardCode);
                }
            }

            return count;
        });
        unitCount = Transformations.map(cardsInDeck, cards -> {
            if (cards == null) {
                return 0;
            }

            Deck d = deck.getValue();

            if (d == null) {
                return 0;
            }

            int count = 0;

            for (Card c : cards) {
                if (c.typeRef.equals("Unit")) {
                    count += d.getCount(c.cardCode);
                }
            }

            return count;
        });
        spellCount = Transformations.map(cardsInDeck, cards -> {
            if (cards == null) {
                return 0;
            }

            Deck d = deck.getValue();

            if (d == null) {
                return 0;
            }

            int count = 0;

            for (Card c : cards) {
                if (c.typeRef.equals("Spell")) {
                    count += d.getCount(c.cardCode);
                }
            }

            return count;
        });
        landmarkCount = Transformations.map(cardsInDeck, cards -> {
            if (cards == null) {
                return 0;
            }

            Deck d = deck.getValue();

            if (d == null) {
                return 0;
            }

            int count = 0;

            for (Card c : cards) {
                if (c.typeRef.equals("Landmark")) {
                    count += d.getCount(c.cardCode);
                }
            }

            return count;
        });

        commonCount = Transformations.map(cardsInDeck, cards -> {
            if (cards == null) {
                return 0;
            }

            Deck d = deck.getValue();

            if (d == null) {
                return 0;
            }

            int count = 0;

            for (Card c : cards) {
                if (c.rarityRef.equals("Common")) {
                    count += d.getCount(c.cardCode);
                }
            }

            return count;
        });
        rareCount = Transformations.map(cardsInDeck, cards -> {
            if (cards == null) {
                return 0;
            }

            Deck d = deck.getValue();

            if (d == null) {
                return 0;
            }

            int count = 0;

            for (Card c : cards) {
                if (c.rarityRef.equals("Rare")) {
                    count += d.getCount(c.cardCode);
                }
            }

            return count;
        });
        epicCount = Transformations.map(cardsInDeck, cards -> {
            if (cards == null) {
                return 0;
            }

            Deck d = deck.getValue();

            if (d == null) {
                return 0;
            }

            int count = 0;

            for (Card c : cards) {
                if (c.rarityRef.equals("Epic")) {
                    count += d.getCount(c.cardCode);
                }
            }

            return count;
        });

        // These forever observers keep the four rarity counts and cardsInDeck active, and any
        // change recomputes dust from all four current values.
        commonCount.observeForever((x) -> {updateDust();});
        rareCount.observeForever((x) -> {updateDust();});
        epicCount.observeForever((x) -> {updateDust();});
        championCount.observeForever((x) -> {updateDust();});

        firstRegionCount = Transformations.map(cardsInDeck, cards -> {
            if (cards == null) {
                return 0;
            }

            Deck d = deck.getValue();

            if (d == null) {
                return 0;
            }

            int count = 0;

            for (Card c : cards) {
                // A card whose region matches neither deck region is counted in neither total.
                if (c.regionRef.equals(d.getRegion1())) {
                    count += d.getCount(c.cardCode);
                }
            }

            return count;
        });
        secondRegionCount = Transformations.map(cardsInDeck, cards -> {
            if (cards == null) {
                return 0;
            }

            Deck d = deck.getValue();

            if (d == null) {
                return 0;
            }

            int count = 0;

            for (Card c : cards) {
                if (c.regionRef.equals(d.getRegion2())) {
                    count += d.getCount(c.cardCode);
                }
            }

            return count;
        });

        // Seeded with four false flags so toggleMulligan and redrawCards have a list before the
        // first deal.
        ArrayList<Boolean> mulligan = new ArrayList<>(4);

        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);

        mulliganFlags.setValue(mulligan);
    }

    /**
     * Mutates the loaded Deck object in place, then passes it with the deckId holder to
     * insertDeckAsync; nothing happens while no deck is loaded.
     */
    public void setDeckName(String name) {
        Deck deck = this.deck.getValue();

        if (deck == null) {
            return;
        }

        deck.name = name;

        DeckRepository.insertDeckAsync(repository, deck, deckId);
    }

    /**
     * Same write path as setDeckName, changing only the archetype.
     */
    public void setArchetype(int archetype) {
        Deck deck = this.deck.getValue();

        if (deck == null) {
            return;
        }

        deck.archetype = archetype;

        DeckRepository.insertDeckAsync(repository, deck, deckId);
    }

    public void deleteDeck() {
        Deck deck = this.deck.getValue();

        if (deck == null) {
            return;
        }

        // The deletion is handed to DeleteDeckTask; deck and deckId are not changed here.
        new DeleteDeckTask(repository, deck).execute();
    }

    /* Data Loading functions */

    public static LiveData loadDeck(Long id) {
        // Returns null for a null id, which switchMap treats as no source; otherwise runs a
        // one-argument query bound to the id.
        if (id == null) {
            return null;
        }

        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;

        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from deck where id = ?", 1);
        query.bindLong(1, id);

        // The invalidation tracker reruns DeckQuery whenever the deck table changes, so any write
        // to that table refreshes deck.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"deck"}, false, new DeckQuery(dao, query));
    }

    /**
     * Builds one query for all of the deck's codes and returns a live list that reruns when the
     * card table changes; returns null for a null deck.
     */
    public static LiveData loadCards(Deck deck) {
        if (deck == null) {
            return null;
        }

        List<String> cardCodes = deck.getCardCodes();

        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;

        // one bind placeholder per card code
        StringBuilder builder = new StringBuilder();
        builder.append("select ");
        builder.append("*");
        builder.append(" from card where cardcode in (");
        int size = cardCodes.size();
        // Example: three codes give select * from card where cardcode in (?,?,?) order by cost
        // asc, with three bind arguments.
        StringUtil.appendPlaceholders(builder, size);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(") order by cost asc").toString(), size);

        // SQLite bind indices start at 1, so the first code binds to index 1.
        int index = 1;
        for (String code : cardCodes) {
            if (code == null) {
                query.bindNull(index);
            } else {
                query.bindString(index, code);
            }
            index++;
        }

        return dao.database.getInvalidationTracker().createLiveData(new String[]{"card"}, false, new CardListQuery(dao, query));
    }

    public LiveData<Deck> getDeck() {
        return deck;
    }

    /* game asset methods */

    public void dealHand() {
        // need everything loaded
        if (deck.getValue() == null || mulliganFlags.getValue() == null) {
            return;
        }

        // Shuffles a copy so the deck's own code list keeps its order. Decks with fewer than 4
        // codes deal nothing and keep the previous hand.
        List<String> cards = new ArrayList<>(deck.getValue().getCardCodes());

        if (cards.size() < 4) {
            return;
        }

        Collections.shuffle(cards);

        // drawnCards holds a subList view of the shuffled copy.
        drawnCards.setValue(cards.subList(0, 4));

        // Flags are cleared in place for the fresh hand; setValue with the same list is still
        // needed because observers are only told on setValue.
        for (int i = 0; i < mulliganFlags.getValue().size(); i++) {
            mulliganFlags.getValue().set(i, false);
        }

        mulliganFlags.setValue(mulliganFlags.getValue());
    }

    public void redrawCards() {
        // need everything loaded
        if (deck.getValue() == null || drawnCards.getValue() == null || mulliganFlags.getValue() == null) {
            return;
        }

        // The pool is the deck's codes with each drawn card removed once; remove(Object) drops
        // only the first match, so other entries under the same code stay drawable.
        List<String> working = new ArrayList<>(deck.getValue().getCardCodes());

        for (String card : drawnCards.getValue()) {
            working.remove(card);
        }

        List<String> newHand = new ArrayList<>();
        // Flagged positions get a random card from the pool, which is then removed so two flags
        // cannot draw the same copy; unflagged positions, and flagged ones once the pool is empty,
        // keep their card, so each position stays in place.
        for (int i = 0; i < mulliganFlags.getValue().size(); i++) {
            // Example: flags true, false, false, true replace positions 0 and 3 with two different
            // pool entries and keep positions 1 and 2.
            if (mulliganFlags.getValue().get(i) && !working.isEmpty()) {
                Random r = new Random();

                int index = r.nextInt(working.size());

                newHand.add(working.get(index));

                working.remove(index);
            }
            else {
                // Relies on drawnCards having at least as many entries as there are flags;
                // dealHand gives four.
                newHand.add(drawnCards.getValue().get(i));
            }
        }

        // Flags reset after each redraw so the next one starts with nothing marked.
        for (int i = 0; i < mulliganFlags.getValue().size(); i++) {
            mulliganFlags.getValue().set(i, false);
        }

        mulliganFlags.setValue(mulliganFlags.getValue());

        drawnCards.setValue(newHand);
    }

    /**
     * i must be from 0 to 3, the flag list's size, or set throws IndexOutOfBoundsException.
     */
    public void toggleMulligan(int i) {
        if (mulliganFlags.getValue() == null) {
            return;
        }

        mulliganFlags.getValue().set(i, !mulliganFlags.getValue().get(i));

        mulliganFlags.setValue(mulliganFlags.getValue());
    }

    // cost analysis helper methods

    public final void updateDust() {
        // Null counts add nothing. Example: 2 commons, 1 rare and 1 champion give 200 + 300 + 3000
        // = 3500.
        Integer commons = commonCount.getValue();
        Integer rares   = rareCount.getValue();
        Integer epics   = epicCount.getValue();
        Integer champions  = championCount.getValue();

        int cost = 0;

        if (commons != null) {
            cost += 100 * commons;
        }

        if (rares != null) {
            cost += 300 * rares;
        }

        if (epics != null) {
            cost += 1200 * epics;
        }

        if (champions != null) {
            cost += 3000 * champions;
        }

        dustCost.setValue(cost);
    }

    /**
     * Scans the deck's label and count pairs and returns the count of the first label equal to
     * cardId, or 0 when none matches or no deck is loaded.
     */
    public int getCardCount(String cardId) {
        if (deck.getValue() == null) {
            return 0;
        }

        List<Pair> cards = deck.getValue().getCards();

        for (Pair card : cards) {
            if (card.label.equals(cardId)) {
                return card.count;
            }
        }

        return 0;
    }

    public LiveData<List<String>> getDrawnCards() {
        return drawnCards;
    }
}
