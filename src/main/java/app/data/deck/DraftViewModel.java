/*
 * Runs two independent draws, blue and red, each from a deck built from a deck code, and also
 * offers a live list of every row in the deck table. Each side keeps a deck, a shuffled draw pile,
 * a hand, a bench, a ready flag and four mulligan flags in its own LiveData fields, and its
 * methods touch only that side. The expected order is setXDeck, then startXDraft to shuffle and
 * deal four cards, then advance, add and remove calls; until start runs, hand, pile and bench are
 * null and those calls do nothing. Lists are changed in place and then set again so observers hear
 * of the change.
 */
package app.data.deck;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.room.RoomSQLiteQuery;

import app.card.db.CardDaoImpl;
import app.card.db.Deck;
import app.card.db.DeckListQuery;
import app.card.db.DeckRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DraftViewModel extends AndroidViewModel {

    public final MutableLiveData<Deck> blueDeck = new MutableLiveData<>();
    public final MutableLiveData<Deck> redDeck  = new MutableLiveData<>();

    /**
     * Draw pile left after the opening hand; advanceBlueDraft takes cards from its front.
     */
    public final MutableLiveData<List<String>> blueRemaining = new MutableLiveData<>();
    public final MutableLiveData<List<String>> redRemaining  = new MutableLiveData<>();

    public final MutableLiveData<List<String>> blueHand = new MutableLiveData<>();
    public final MutableLiveData<List<String>> redHand  = new MutableLiveData<>();

    /**
     * Bench lists start empty at each draft start and grow at the end.
     */
    public final MutableLiveData<List<String>> blueBench = new MutableLiveData<>();
    public final MutableLiveData<List<String>> redBench  = new MutableLiveData<>();

    public MutableLiveData<Boolean> blueReady = new MutableLiveData<>();
    public MutableLiveData<Boolean> redReady  = new MutableLiveData<>();

    public final MutableLiveData<List<Boolean>> blueMulligan = new MutableLiveData<>();
    public final MutableLiveData<List<Boolean>> redMulligan  = new MutableLiveData<>();

    public MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    public final DeckRepository repository;
    public  final LiveData<List<Deck>> deckList;

    public DraftViewModel(Application app) {
        super(app);

        ArrayList<Boolean> mulligan = new ArrayList<>(4);

        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);

        // Only the blue side's mulligan flags and ready flag are seeded here; red's stay null
        // until startRedDraft sets them.
        blueMulligan.setValue(mulligan);

        blueReady.setValue(false);

        repository = DeckRepository.getInstance(app);

        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;

        // Zero bind arguments; the tracker reruns DeckListQuery whenever the deck table changes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from deck", 0);

        deckList = dao.database.getInvalidationTracker().createLiveData(new String[]{"deck"}, false, new DeckListQuery(dao, query));
    }

    /* blue methods */

    public void advanceBlueDraft() {
        // Needs both a pile and a hand, so it does nothing before startBlueDraft or after
        // setBlueDeck.
        if (blueRemaining.getValue() == null || blueHand.getValue() == null) {
            return;
        }

        if (blueRemaining.getValue().size() == 0) {
            return;
        }

        // Example: pile a, b, c and hand x become pile b, c and hand a, x, since addToBlueHand
        // inserts at the front.
        addToBlueHand(blueRemaining.getValue().get(0));

        // The rest is kept as a subList view; a one-card pile becomes a new empty list.
        blueRemaining.setValue((blueRemaining.getValue().size() > 1) ? blueRemaining.getValue().subList(1, blueRemaining.getValue().size()) : new ArrayList<>());
    }

    public void startBlueDraft() {
        if (blueDeck.getValue() == null) {
            return;
        }

        // Ready is set before the size check, so a deck with fewer than four codes is marked ready
        // but deals nothing, leaving hand, pile and bench as they were.
        blueReady.setValue(true);

        // Works on a copy so the deck's own code order is not shuffled.
        List<String> cards = new ArrayList<>(blueDeck.getValue().getCardCodes());

        if (cards.size() < 4) {
            return;
        }

        Collections.shuffle(cards);

        // Each list is copied out of the shuffled copy, so hand, pile and bench are separate lists
        // that can be changed in place.
        blueHand.setValue(new ArrayList<>(cards.subList(0, 4)));
        blueRemaining.setValue(new ArrayList<>(cards.subList(4, cards.size())));
        blueBench.setValue(new ArrayList<>());

        resetBlueMulligan();
    }

    /**
     * New cards go to the front of the hand; setValue with the same list notifies observers of the
     * in-place change.
     */
    public void addToBlueHand(String card) {
        if (blueHand.getValue() == null) {
            return;
        }

        blueHand.getValue().add(0, card);

        blueHand.setValue(blueHand.getValue());
    }

    public void addToBlueBench(String card) {
        if (blueBench.getValue() == null) {
            return;
        }

        blueBench.getValue().add(card);

        blueBench.setValue(blueBench.getValue());
    }

    /**
     * Removes by position, not by value, since index is an int; it must be within the hand's size.
     */
    public void removeFromBlueHand(int index) {
        if (blueHand.getValue() == null) {
            return;
        }

        blueHand.getValue().remove(index);

        blueHand.setValue(blueHand.getValue());
    }

    public void removeFromBlueBench(int index) {
        if (blueBench.getValue() == null) {
            return;
        }

        blueBench.getValue().remove(index);

        blueBench.setValue(blueBench.getValue());
    }

    /**
     * Replaces the flags with a fresh list of four falses rather than clearing the old list.
     */
    public final void resetBlueMulligan() {
        ArrayList<Boolean> mulligan = new ArrayList<>(4);

        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);

        blueMulligan.setValue(mulligan);
    }

    public void setBlueDeck(String deckCode) {
        // A new deck clears hand, remaining and bench, so advancing and adding do nothing
        // until startBlueDraft runs again.
        blueDeck.setValue(new Deck("Blue", deckCode));

        blueHand.setValue(null);
        blueRemaining.setValue(null);
        blueBench.setValue(null);
    }

    /* red methods */

    public void advanceRedDraft() {
        // Mirrors advanceBlueDraft on the red fields.
        if (redRemaining.getValue() == null || redHand.getValue() == null) {
            return;
        }

        if (redRemaining.getValue().size() == 0) {
            return;
        }

        addToRedHand(redRemaining.getValue().get(0));

        redRemaining.setValue((redRemaining.getValue().size() > 1) ? redRemaining.getValue().subList(1, redRemaining.getValue().size()) : new ArrayList<>());
    }

    /**
     * Mirrors startBlueDraft, including marking ready before the four-card check.
     */
    public void startRedDraft() {
        if (redDeck.getValue() == null) {
            return;
        }

        redReady.setValue(true);

        List<String> cards = new ArrayList<>(redDeck.getValue().getCardCodes());

        if (cards.size() < 4) {
            return;
        }

        Collections.shuffle(cards);

        redHand.setValue(new ArrayList<>(cards.subList(0, 4)));
        redRemaining.setValue(new ArrayList<>(cards.subList(4, cards.size())));
        redBench.setValue(new ArrayList<>());

        resetRedMulligan();
    }

    public void addToRedHand(String card) {
        if (redHand.getValue() == null) {
            return;
        }

        redHand.getValue().add(0, card);

        redHand.setValue(redHand.getValue());
    }

    public void addToRedBench(String card) {
        if (redBench.getValue() == null) {
            return;
        }

        redBench.getValue().add(card);

        redBench.setValue(redBench.getValue());
    }

    public void removeFromRedHand(int index) {
        if (redHand.getValue() == null) {
            return;
        }

        redHand.getValue().remove(index);

        redHand.setValue(redHand.getValue());
    }

    public void removeFromRedBench(int index) {
        if (redBench.getValue() == null) {
            return;
        }

        redBench.getValue().remove(index);

        redBench.setValue(redBench.getValue());
    }

    public final void resetRedMulligan() {
        ArrayList<Boolean> mulligan = new ArrayList<>(4);

        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);

        redMulligan.setValue(mulligan);
    }

    public void setRedDeck(String deckCode) {
        // As in setBlueDeck, a new deck clears hand, remaining and bench.
        redDeck.setValue(new Deck("Red", deckCode));

        redHand.setValue(null);
        redRemaining.setValue(null);
        redBench.setValue(null);
    }
}
