/*
 * Robolectric tests of two view models, run after StandIn.download has filled the card data
 * through a set-up MainActivity. One polls CardSearchViewModel2's results for a keyword query. The
 * other edits the notes row chosen by DeckSearchViewModel, saves it with InsertCardNotesTask and
 * then checks the card_notes table.
 */
package app.data.deck;

import static com.evtevel.lorwiki.StandIn.query;
import static org.junit.Assert.assertEquals;

import app.card.db.CollectionCard;
import app.card.db.InsertCardNotesTask;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.StandIn;
import com.evtevel.lorwiki.view.activity.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The keyword search and the card-notes row, on the downloaded stand-in cards. */
@RunWith(RobolectricTestRunner.class)
public class CardViewModelsTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void download() {
        // setup() takes MainActivity through create, start and resume, so download gets a running
        // activity.
        StandIn.download(Robolectric.buildActivity(MainActivity.class).setup().get(), StandIn.ENGLISH);
    }

    @Test
    public void keywordSearchMatchesRefsAnywhereAndTextLinksAfterTheDot() {
        CardSearchViewModel2 model = new CardSearchViewModel2(LorWiki.instance);
        // An empty observer keeps searchResults observed; the test reads the value by polling
        // instead.
        model.searchResults.observeForever(codes -> {});
        model.searchQuery.setValue("hallenger");
        StandIn.waitUntil(5000, () -> model.searchResults.getValue() != null);
        assertEquals(Arrays.asList("01DE004", "01DE005", "02FR003"), model.searchResults.getValue());
    }

    @Test
    public void notesOfTheShownCardGoToItsOwnRow() {
        DeckSearchViewModel model = new DeckSearchViewModel(LorWiki.instance);
        model.shownCardNotes.observeForever(notes -> {});
        model.cardCode.setValue("01DE004");
        // codeFilter, not cardCode, picks the row: currentNotes below belongs to 01DE005.
        model.codeFilter.setValue("01DE005");
        CollectionCard notes = model.currentNotes();
        assertEquals("01DE005", notes.cardCode);
        notes.favourite = true;
        notes.quantity = 3;
        notes.notes = "Level 2";
        new InsertCardNotesTask(model.repository, notes).execute();
        StandIn.waitUntil(5000, () -> model.shownCardNotes.getValue() != null);
        // favourite true is stored as 1, and there is only one row, so the notes went to 01DE005
        // and not 01DE004.
        assertEquals(Arrays.asList("01DE005|Level 2|1|3"), query("select cardCode || '|' || notes || '|' || favourite || '|' || quantity from card_notes"));
    }
}
