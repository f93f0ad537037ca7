/*
 * Unit test of Deck built from codes that DeckCodec.encode produces. Region checks follow the
 * codec's order: 3-copy groups first, then 2, then 1, with smaller groups first and ties in list
 * order. The first two distinct factions in that order become region1 and region2.
 */
package app.card.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.codec.DeckCodec;
import app.codec.Pair;

import java.util.Arrays;

import org.junit.Test;

/** A deck's regions and cards come from its code; a code that does not decode is ignored. */
public class DeckTest {

    /**
     * Takes alternating label and count arguments; integer division drops an odd trailing label.
     */
    static Deck deck(Object... labelsAndCounts) {
        Pair[] pairs = new Pair[labelsAndCounts.length / 2];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new Pair((String) labelsAndCounts[2 * i], (Integer) labelsAndCounts[2 * i + 1]);
        }
        return new Deck("Deck", DeckCodec.encode(Arrays.asList(pairs)));
    }

    static String regions(Deck deck) {
        return deck.getRegion1() + "/" + deck.getRegion2();
    }

    @Test
    public void regionsAreTheFirstTwoFactionsInCodeOrder() {
        // The DE 3-copy card comes first, and among the 1-copy ties DE is seen before FR, so
        // Freljord is the second region.
        assertEquals("Demacia/Freljord", regions(deck("01DE001", 3, "01DE002", 1, "02FR001", 1)));
        // Ionia has the only 3-copy card, so it leads though listed last; Demacia then comes first
        // among the 1-copy ties.
        assertEquals("Ionia/Demacia", regions(deck("01DE001", 1, "01FR001", 1, "01IO001", 3)));
        assertEquals("Targon/Shurima", regions(deck("03MT001", 2, "04SH001", 1)));
        // Both Noxus cards share one faction, so no second region exists.
        assertEquals("Noxus/null", regions(deck("01NX001", 2, "01NX002", 1)));
        assertEquals("null/null", regions(new Deck("Empty", "CIAAAAA")));
    }

    @Test
    public void cardsFollowTheCodeAndBadCodesAreIgnored() {
        Deck deck = deck("01DE001", 3, "02FR001", 1);
        // getCardCodes repeats a label once per copy, in code order.
        assertEquals(Arrays.asList("01DE001", "01DE001", "01DE001", "02FR001"), deck.getCardCodes());
        assertEquals(3, deck.getCount("01DE001"));
        assertEquals(0, deck.getCount("01DE002"));

        String code = deck.deckCode;
        deck.setDeckCode("NOT A CODE");
        // deckCode still holds the earlier code, and the regions below still come from it.
        assertEquals(code, deck.deckCode);
        assertEquals("Demacia/Freljord", regions(deck));
        deck.setDeckCode(DeckCodec.encode(Arrays.asList(new Pair("01PZ001", 1), new Pair("01BW001", 1))));
        // PZ and BW each form a one-card 1-copy group, so list order decides and PiltoverZaun
        // comes first.
        assertEquals("PiltoverZaun/Bilgewater", regions(deck));
        assertEquals(Arrays.asList("01PZ001", "01BW001"), deck.getCardCodes());
        // A constructor given a code that does not decode falls back to the empty deck code.
        assertEquals("CIAAAAA", new Deck("Bad", "NOT A CODE").deckCode);
    }
}
