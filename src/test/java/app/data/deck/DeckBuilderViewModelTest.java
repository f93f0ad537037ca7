/*
 * Robolectric tests of DeckBuilderViewModel on a deck saved through DeckRepository and selected by
 * setting deckId. The first test checks the totals after StandIn.download. The second deals a
 * four-card hand from five single cards and redraws the marked ones. Observers are attached to
 * every LiveData read later, and values are polled with StandIn.waitUntil.
 */
package app.data.deck;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.card.db.Deck;
import app.card.db.DeckRepository;
import app.codec.DeckCodec;
import app.codec.Pair;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.StandIn;
import com.evtevel.lorwiki.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The builder's totals count each copy of the deck's stored cards, by rarity, type, region and cost. */
@RunWith(RobolectricTestRunner.class)
public class DeckBuilderViewModelTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void totalsCountCopiesOfStoredCardsOnly() {
        StandIn.download(Robolectric.buildActivity(MainActivity.class).setup().get(), StandIn.ENGLISH);
        // Demacia and Ionia; the Ionia card is not stored and the Freljord card is in neither region.
        Deck deck = new Deck("Deck", DeckCodec.encode(Arrays.asList(new Pair("01DE007", 3), new Pair("01IO001", 3),
                new Pair("01DE004", 2), new Pair("02FR003", 1))));
        MutableLiveData<Long> id = new MutableLiveData<>();
        DeckRepository.insertDeckAsync(DeckRepository.getInstance(LorWiki.instance), deck, id);
        StandIn.awaitInserts();

        DeckBuilderViewModel model = new DeckBuilderViewModel(LorWiki.instance);
        model.costCurve.observeForever(curve -> { });
        for (LiveData<Integer> count : Arrays.asList(model.unitCount, model.spellCount, model.landmarkCount,
                model.firstRegionCount, model.secondRegionCount)) {
            count.observeForever(value -> { });
        }
        model.deckId.setValue(id.getValue());
        StandIn.waitUntil(5000, () -> model.costCurve.getValue() != null && model.dustCost.getValue() == 9900);
        // Nine buckets hold 6 copies, the 3 plus 2 Demacia and 1 Freljord copies; the 3 Ionia
        // copies are absent because that card is not stored.
        assertEquals(Arrays.asList(0, 0, 0, 0, 2, 0, 1, 0, 3), model.costCurve.getValue());
        // Units and spells cover the same 6 copies, as do champions with the rarities. firstRegion
        // is 5, the Demacia copies 3 plus 2; secondRegion, Ionia, is 0, and the Freljord copy
        // counts in neither.
        assertEquals(Arrays.asList(2, 3, 3, 0, 0, 1, 3, 5, 0), Arrays.asList(model.championCount.getValue(),
                model.unitCount.getValue(), model.spellCount.getValue(), model.landmarkCount.getValue(),
                model.commonCount.getValue(), model.rareCount.getValue(), model.epicCount.getValue(),
                model.firstRegionCount.getValue(), model.secondRegionCount.getValue()));
        // The count follows the deck code, so the unstored Ionia card still reports 3.
        assertEquals(3, model.getCardCount("01IO001"));
    }

    @Test
    public void redrawKeepsMarkedCardsOnceThePoolIsEmpty() {
        Deck deck = new Deck("Five", DeckCodec.encode(Arrays.asList(new Pair("01DE001", 1), new Pair("01DE002", 1),
                new Pair("01DE003", 1), new Pair("01DE004", 1), new Pair("01DE006", 1))));
        MutableLiveData<Long> id = new MutableLiveData<>();
        DeckRepository.insertDeckAsync(DeckRepository.getInstance(LorWiki.instance), deck, id);
        StandIn.awaitInserts();
        DeckBuilderViewModel model = new DeckBuilderViewModel(LorWiki.instance);
        model.deck.observeForever(value -> { });
        model.deckId.setValue(id.getValue());
        StandIn.waitUntil(5000, () -> model.deck.getValue() != null);

        model.dealHand();
        List<String> hand = new ArrayList<>(model.drawnCards.getValue());
        // Every card has one copy, so removing the four dealt codes leaves exactly one card in the
        // pool.
        List<String> pool = new ArrayList<>(deck.getCardCodes());
        pool.removeAll(hand);
        model.toggleMulligan(0);
        model.toggleMulligan(1);
        model.redrawCards();
        // The one card left in the pool replaces the first marked card; the second keeps its own.
        assertEquals(Arrays.asList(pool.get(0), hand.get(1), hand.get(2), hand.get(3)), model.drawnCards.getValue());
        // Redrawing clears every mark.
        assertEquals(Arrays.asList(false, false, false, false), model.mulliganFlags.getValue());
    }
}
