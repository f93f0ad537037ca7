/*
 * Robolectric test of saving decks through DeckRepository.insertDeckAsync, which posts the row id
 * into a MutableLiveData. The save helper reads that id after StandIn.awaitInserts returns. The
 * test then inspects the deck table with raw SQL through StandIn.query.
 */
package app.card.db;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.MutableLiveData;

import app.codec.DeckCodec;
import app.codec.Pair;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.StandIn;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** insertDeckAsync replaces a saved deck's row, keeping its id; a deck without an id gets a new row. */
@RunWith(RobolectricTestRunner.class)
public class DeckRepositoryTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Unboxes the posted id into a long for assertEquals.
     */
    static long save(Deck deck) {
        MutableLiveData<Long> id = new MutableLiveData<>();
        DeckRepository.insertDeckAsync(DeckRepository.getInstance(LorWiki.instance), deck, id);
        StandIn.awaitInserts();
        return id.getValue();
    }

    @Test
    public void saveReplacesTheRowOfTheDecksId() {
        Deck deck = new Deck("First", "CIAAAAA");
        deck.id = save(deck);
        // A deck without an id gets the next row, 2, which implies the first deck got row 1.
        assertEquals(2, save(new Deck("Second", "CIAAAAA")));
        deck.name = "Renamed";
        deck.setDeckCode(DeckCodec.encode(Arrays.asList(new Pair("03MT001", 1))));
        // Saving again with its stored id returns 1, and the query below shows no third row.
        assertEquals(1, save(deck));
        // id || name concatenates the columns, so row 1 reads "1Renamed".
        assertEquals(Arrays.asList("1Renamed", "2Second"), StandIn.query("select id || name from deck order by id"));
        // region1 follows the new code: its single MT card gives Targon.
        assertEquals(Arrays.asList("Targon"), StandIn.query("select region1 from deck where id = 1"));
    }
}
