package app.data.deck;

import android.app.Application;

import androidx.lifecycle.LiveData;

import b.o.a_2;
import b.o.r;
import androidx.room.RoomSQLiteQuery;

import app.card.db.CardDaoImpl;
import app.card.db.Deck;
import app.card.db.DeckListQuery;
import app.card.db.DeckRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DraftViewModel extends a_2 {

    public final r<Deck> blueChampion = new r<>();
    public final r<Deck> redChampion  = new r<>();

    public final r<List<String>> blueRemaining = new r<>();
    public final r<List<String>> redRemaining  = new r<>();

    public final r<List<String>> blueHand = new r<>();
    public final r<List<String>> redHand  = new r<>();

    public final r<List<String>> blueBench = new r<>();
    public final r<List<String>> redBench  = new r<>();

    public r<Boolean> blueReady = new r<>();
    public r<Boolean> redReady  = new r<>();

    public final r<List<Boolean>> blueMulligan = new r<>();
    public final r<List<Boolean>> redMulligan  = new r<>();

    public r<Integer> selectedIndex = new r<>();

    public final DeckRepository repository;
    public  final LiveData<List<Deck>> deckList;

    public DraftViewModel(Application app) {
        super(app);

        // Only the blue side gets its mulligan flags and ready state here; the red side first gets
        // flags in startRedDraft.
        ArrayList<Boolean> mulligan = new ArrayList<>(4);

        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);

        blueMulligan.l(mulligan);

        blueReady.l(false);

        repository = DeckRepository.getInstance(app);

        CardDaoImpl dao = (CardDaoImpl) repository.database;

        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from deck", 0);

        // All decks, with no filter or order.
        deckList = dao.database.getInvalidationTracker().createLiveData(new String[]{"deck"}, false, new DeckListQuery(dao, query));
    }

    /* blue methods */

    public void advanceBlueDraft() {
        if (blueRemaining.d() == null || blueHand.d() == null) {
            return;
        }

        if (blueRemaining.d().size() == 0) {
            return;
        }

        // Moves the top remaining card to the front of the hand; does nothing before a draft
        // starts or once the remaining list is empty.
        String blueTop = blueRemaining.d().get(0);

        addToBlueHand(blueTop);

        blueRemaining.l((blueRemaining.d().size() > 1) ? blueRemaining.d().subList(1, blueRemaining.d().size()) : new ArrayList<>());
    }

    public void startBlueDraft() {
        if (blueChampion.d() == null) {
            return;
        }

        // blueReady turns true before the size check, so it is true even when fewer than 4 cards
        // leave the hand unset.
        blueReady.l(true);

        List<String> cards = new ArrayList<>(blueChampion.d().getCardNames());

        if (cards.size() < 4) {
            return;
        }

        Collections.shuffle(cards);

        // Shuffled copies: the first 4 cards form the hand, the rest stay in draw order in
        // remaining, and the bench starts empty.
        blueHand.l(new ArrayList<>(cards.subList(0, 4)));
        blueRemaining.l(new ArrayList<>(cards.subList(4, cards.size())));
        blueBench.l(new ArrayList<>());

        resetBlueMulligan();
    }

    public void addToBlueHand(String card) {
        if (blueHand.d() == null) {
            return;
        }

        // Index 0, so the newest card comes first in the hand; the bench appends at the end
        // instead.
        blueHand.d().add(0, card);

        blueHand.l(blueHand.d());
    }

    public void addToBlueBench(String card) {
        if (blueBench.d() == null) {
            return;
        }

        blueBench.d().add(card);

        blueBench.l(blueBench.d());
    }

    public void removeFromBlueHand(int index) {
        if (blueHand.d() == null) {
            return;
        }

        // index must lie within the hand, or remove throws IndexOutOfBoundsException.
        blueHand.d().remove(index);

        blueHand.l(blueHand.d());
    }

    public void removeFromBlueBench(int index) {
        if (blueBench.d() == null) {
            return;
        }

        blueBench.d().remove(index);

        blueBench.l(blueBench.d());
    }

    public final void resetBlueMulligan() {
        ArrayList<Boolean> mulligan = new ArrayList<>(4);

        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);

        blueMulligan.l(mulligan);
    }

    public void setBlueChampion(String cardCode) {
        // A new champion clears hand, remaining and bench, so advancing and adding do nothing
        // until startBlueDraft runs again.
        blueChampion.l(new Deck("Blue", cardCode));

        blueHand.l(null);
        blueRemaining.l(null);
        blueBench.l(null);
    }

    /* red methods */

    public void advanceRedDraft() {
        if (redRemaining.d() == null || redHand.d() == null) {
            return;
        }

        if (redRemaining.d().size() == 0) {
            return;
        }

        String redTop = redRemaining.d().get(0);

        addToRedHand(redTop);

        redRemaining.l((redRemaining.d().size() > 1) ? redRemaining.d().subList(1, redRemaining.d().size()) : new ArrayList<>());
    }

    public void startRedDraft() {
        if (redChampion.d() == null) {
            return;
        }

        redReady.l(true);

        List<String> cards = new ArrayList<>(redChampion.d().getCardNames());

        if (cards.size() < 4) {
            return;
        }

        Collections.shuffle(cards);

        redHand.l(new ArrayList<>(cards.subList(0, 4)));
        redRemaining.l(new ArrayList<>(cards.subList(4, cards.size())));
        redBench.l(new ArrayList<>());

        resetRedMulligan();
    }

    public void addToRedHand(String card) {
        if (redHand.d() == null) {
            return;
        }

        redHand.d().add(0, card);

        redHand.l(redHand.d());
    }

    public void addToRedBench(String card) {
        if (redBench.d() == null) {
            return;
        }

        redBench.d().add(card);

        redBench.l(redBench.d());
    }

    public void removeFromRedHand(int index) {
        if (redHand.d() == null) {
            return;
        }

        redHand.d().remove(index);

        redHand.l(redHand.d());
    }

    public void removeFromRedBench(int index) {
        if (redBench.d() == null) {
            return;
        }

        redBench.d().remove(index);

        redBench.l(redBench.d());
    }

    public final void resetRedMulligan() {
        ArrayList<Boolean> mulligan = new ArrayList<>(4);

        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);
        mulligan.add(false);

        redMulligan.l(mulligan);
    }

    public void setRedChampion(String cardCode) {
        // As in setBlueChampion, a new champion clears hand, remaining and bench.
        redChampion.l(new Deck("Red", cardCode));

        redHand.l(null);
        redRemaining.l(null);
        redBench.l(null);
    }
}
