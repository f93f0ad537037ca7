/*
 * Robolectric tests of DraftViewModel's blue and red sides, which follow the same rules. deck(n)
 * makes n single copies from 01DE001 upwards. Start deals a hand and a remaining pile, and advance
 * draws from that pile. The add and remove calls move cards between hand and bench only once a
 * draft exists.
 */
package app.data.deck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.codec.DeckCodec;
import app.codec.Pair;

import com.evtevel.lorwiki.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DraftViewModel's rules for dealing, drawing and moving cards, on both sides. */
@RunWith(RobolectricTestRunner.class)
public class DraftViewModelTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * JUnit creates a new test instance for every method, so each test starts with a fresh model.
     */
    final DraftViewModel model = new DraftViewModel(RuntimeEnvironment.getApplication());

    /** A deck of n different cards, 01DE001 upwards. */
    static String deck(int n) {
        List<Pair> cards = new ArrayList<>();
        for (int i = 1; i <= n; i++) cards.add(new Pair("01DE00" + i, 1));
        return DeckCodec.encode(cards);
    }

    /**
     * Joins and sorts both lists, so hand plus pile can be compared with the deck whatever the
     * deal order.
     */
    static List<String> sorted(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        Collections.sort(all);
        return all;
    }

    @Test
    public void startDealsFourOnlyFromADeckOfFourOrMore() {
        model.startBlueDraft();
        model.startRedDraft();
        assertFalse(model.blueReady.getValue());
        // With no deck set, neither side becomes ready: blue reports false and red leaves its flag
        // unset.
        assertNull(model.redReady.getValue());

        model.setBlueDeck(deck(3));
        model.setRedDeck(deck(3));
        model.startBlueDraft();
        model.startRedDraft();
        // Three cards are enough to be ready but too few to deal four, so no hand or mulligan
        // flags appear.
        assertTrue(model.blueReady.getValue());
        assertTrue(model.redReady.getValue());
        assertNull(model.blueHand.getValue());
        assertNull(model.redHand.getValue());
        assertNull(model.redMulligan.getValue());

        model.setBlueDeck(deck(6));
        model.setRedDeck(deck(6));
        // Marking a flag before starting shows that start resets all four flags.
        model.blueMulligan.getValue().set(0, true);
        model.startBlueDraft();
        model.startRedDraft();
        List<String> all = model.blueDeck.getValue().getCardCodes();
        assertEquals(4, model.blueHand.getValue().size());
        assertEquals(4, model.redHand.getValue().size());
        // encode sorts the numbers in a group, so deck(6)'s codes come back in ascending order,
        // and the sorted union of hand and pile must equal them exactly.
        assertEquals(all, sorted(model.blueHand.getValue(), model.blueRemaining.getValue()));
        assertEquals(all, sorted(model.redHand.getValue(), model.redRemaining.getValue()));
        assertEquals(Collections.emptyList(), model.blueBench.getValue());
        assertEquals(Collections.emptyList(), model.redBench.getValue());
        assertEquals(Arrays.asList(false, false, false, false), model.blueMulligan.getValue());
        assertEquals(Arrays.asList(false, false, false, false), model.redMulligan.getValue());
    }

    @Test
    public void drawTakesTheTopCardUntilTheDeckIsEmpty() {
        model.advanceBlueDraft();
        model.advanceRedDraft();
        assertNull(model.blueHand.getValue());
        assertNull(model.redHand.getValue());

        model.setBlueDeck(deck(6));
        model.setRedDeck(deck(6));
        model.startBlueDraft();
        model.startRedDraft();
        List<String> blue = new ArrayList<>(model.blueHand.getValue());
        List<String> red = new ArrayList<>(model.redHand.getValue());
        // Prepending each remaining card in turn builds the expected hand: with pile r0, r1 it is
        // r1, r0, then the four dealt cards.
        for (String card : model.blueRemaining.getValue()) blue.add(0, card);
        for (String card : model.redRemaining.getValue()) red.add(0, card);
        // Two cards remain after dealing four of six, so the third draw finds an empty pile and
        // changes nothing.
        for (int draw = 0; draw < 3; draw++) {
            model.advanceBlueDraft();
            model.advanceRedDraft();
        }
        assertEquals(blue, model.blueHand.getValue());
        assertEquals(red, model.redHand.getValue());
        assertEquals(Collections.emptyList(), model.blueRemaining.getValue());
        assertEquals(Collections.emptyList(), model.redRemaining.getValue());
    }

    @Test
    public void movesWaitForADraftAndANewDeckClearsTheDraft() {
        // Before any draft these moves do nothing, and hand and bench stay null.
        model.addToBlueHand("01DE001");
        model.addToBlueBench("01DE001");
        model.removeFromBlueHand(0);
        model.removeFromBlueBench(0);
        model.addToRedHand("01DE001");
        model.addToRedBench("01DE001");
        model.removeFromRedHand(0);
        model.removeFromRedBench(0);
        assertNull(model.blueHand.getValue());
        assertNull(model.blueBench.getValue());
        assertNull(model.redHand.getValue());
        assertNull(model.redBench.getValue());

        model.setBlueDeck(deck(4));
        model.setRedDeck(deck(4));
        model.startBlueDraft();
        model.startRedDraft();
        // A new deck set after a started draft clears hand, pile and bench.
        model.setBlueDeck(deck(5));
        model.setRedDeck(deck(5));
        assertEquals(5, model.blueDeck.getValue().getCardCodes().size());
        assertNull(model.blueHand.getValue());
        assertNull(model.blueRemaining.getValue());
        assertNull(model.blueBench.getValue());
        assertEquals(5, model.redDeck.getValue().getCardCodes().size());
        assertNull(model.redHand.getValue());
        assertNull(model.redRemaining.getValue());
        assertNull(model.redBench.getValue());
    }
}
